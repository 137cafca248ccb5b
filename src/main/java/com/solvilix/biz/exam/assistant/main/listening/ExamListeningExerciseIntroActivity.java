/*
 * Shows the practice-mode intro for the listening part, whose text warns that choosing practice
 * rules out mock mode and that each run overwrites the previous result. Moving on opens section
 * selection with the same exam metadata. The base class supplies examMetadata and calls the two
 * overrides.
 */
package com.solvilix.biz.exam.assistant.main.listening;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;

import com.solvilix.biz.common.utils.SpanTextBuilder;
import com.solvilix.biz.exam.assistant.ExamResources;
import com.solvilix.biz.exam.assistant.main.common.selection.BaseSelectionIntroActivity;
import com.solvilix.biz.exam.assistant.main.common.selection.ExamMetadata;

public class ExamListeningExerciseIntroActivity extends BaseSelectionIntroActivity {

    @Override
    protected void navigateNext() {
        startActivity(ExamListeningExerciseSelectSectionActivity.createIntent(this, examMetadata));
    }

    /**
     * 构建文本
     */
    @Override
    protected SpannableStringBuilder buildDescription() {
        // Only the middle clause gets the gray color; the text around it keeps the default style.
        return new SpanTextBuilder("选择练习模式后，将")
                .append("无法再选择模考模式")
                    .setColor(ContextCompat.getColor(this, ExamResources.Color2.biz_exam_color_222_gray))
                .append("，练习可以反复进行，但是会覆盖掉上一次的结果。")
                .build();
    }

    /**
     * Delegates to the base class, passing this subclass as the target along with the metadata.
     */
    public static Intent createIntent(Context context, ExamMetadata metadata) {
        return BaseSelectionIntroActivity.createIntent(context, ExamListeningExerciseIntroActivity.class, metadata);
    }

}
