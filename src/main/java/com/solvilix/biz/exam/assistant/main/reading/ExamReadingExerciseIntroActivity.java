/*
 * Intro screen for reading practice mode: it supplies the warning text and button label to the
 * shared selection intro, and opens section selection with the same exam metadata. The screen is
 * not finished, so back returns here from section selection.
 */
package com.solvilix.biz.exam.assistant.main.reading;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;

import com.solvilix.biz.common.utils.SpanTextBuilder;
import com.solvilix.biz.exam.assistant.ExamResources;
import com.solvilix.biz.exam.assistant.main.common.selection.BaseSelectionIntroActivity;
import com.solvilix.biz.exam.assistant.main.common.selection.ExamMetadata;

public class ExamReadingExerciseIntroActivity extends BaseSelectionIntroActivity {

    @Override
    protected void navigateNext() {
        startActivity(ExamReadingExerciseSelectSectionActivity.createIntent(this, examMetadata));
    }

    @Override
    protected SpannableStringBuilder buildDescription() {
        // The warning phrase is appended on its own, and the color call is chained between it and
        // the trailing sentence. The text warns that mock mode can no longer be chosen afterwards,
        // and that repeated practice overwrites the previous result.
        return new SpanTextBuilder("选择练习模式后，将")
                .append("无法再选择模考模式")
                .setColor(ContextCompat.getColor(this,
                        ExamResources.Color2.biz_exam_color_222_gray))
                .append("，练习可以反复进行，但是会覆盖掉上一次的结果。")
                .build();
    }

    @Override
    protected String getStartButtonText() {
        return "开始练习";
    }

    public static Intent createIntent(Context context, ExamMetadata metadata) {
        return BaseSelectionIntroActivity.createIntent(context,
                ExamReadingExerciseIntroActivity.class,
                metadata);
    }
}
