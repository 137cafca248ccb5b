/*
 * Shows the intro before the timed listening mock exam, giving its rough length in minutes and
 * warning that leaving midway forfeits a retake, then hands off to the timing screen. The exam
 * part and the countdown travel as intent extras set by createIntent. The part is parsed in
 * onCreate and passed on with the metadata.
 */
package com.solvilix.biz.exam.assistant.main.listening;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;

import com.solvilix.base.http.Model;
import com.solvilix.biz.common.utils.SpanTextBuilder;
import com.solvilix.biz.exam.assistant.common.api.exam.model.ExamPart;
import com.solvilix.biz.exam.assistant.main.common.selection.BaseSelectionIntroActivity;
import com.solvilix.biz.exam.assistant.main.common.selection.ExamMetadata;

import java.util.Locale;

public class ExamListeningMockIntroActivity extends BaseSelectionIntroActivity {

    private ExamPart examPart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsed after super.onCreate, under the same key that createIntent writes.
        examPart = Model.fromJson(getIntent().getStringExtra("key_exam_part"), ExamPart.class);
    }

    @Override
    protected void navigateNext() {
        // Finishing this screen keeps it out of the back stack behind the timing screen.
        startActivity(ExamListeningMockTimingActivity.createIntent(this, examPart, examMetadata));
        finish();
    }

    /**
     * 构建文本
     */
    @Override
    protected SpannableStringBuilder buildDescription() {
        // The countdown is divided by 60 with integer division to show whole minutes: 1500 gives
        // 25, and a value under 60 or a missing extra (default 0) gives 0.
        String introText = String.format(Locale.US, "接下来将进行约%d分钟的听力部分的考试，中途不允许退出，一旦退出将无法重考。\n\n请准备好试卷和笔，调整手机音量或耳机，准备好之后请点击继续~", getIntent().getIntExtra("key_countdown", 0) / 60);
        return new SpanTextBuilder(introText).build();
    }

    @Override
    protected String getStartButtonText() {
        return "继续";
    }

    /**
     * The countdown is stored raw; only the description converts it to minutes.
     */
    public static Intent createIntent(Context context, ExamPart examPart, ExamMetadata metadata, int countdown) {
        Intent intent = BaseSelectionIntroActivity.createIntent(context, ExamListeningMockIntroActivity.class, metadata);
        intent.putExtra("key_countdown", countdown);
        intent.putExtra("key_exam_part", Model.toJson(examPart));
        return intent;
    }
}
