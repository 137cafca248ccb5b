/*
 * Intro screen for the reading mock exam. The countdown, in seconds, rides in the "countdown"
 * intent extra set by createIntent. It is read twice: to show the length in minutes, and to pass
 * on to the timing screen. A missing extra reads as 0 in both places.
 */
package com.solvilix.biz.exam.assistant.main.reading;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.solvilix.biz.common.utils.SpanTextBuilder;
import com.solvilix.biz.exam.assistant.main.common.selection.BaseSelectionIntroActivity;
import com.solvilix.biz.exam.assistant.main.common.selection.ExamMetadata;

import java.util.Locale;

public class ExamReadingMockIntroActivity extends BaseSelectionIntroActivity implements
        View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void navigateNext() {
        startActivity(ExamReadingMockTimingActivity.createIntent(this, examMetadata,
                getIntent().getIntExtra("countdown", 0)));
        // Finished so that back from the exam timer cannot return to this intro.
        finish();
    }

    @Override
    protected SpannableStringBuilder buildDescription() {
        final Intent intent = getIntent();

        final String desc = String.format(Locale.US, "接下来将进行约%d分钟的阅读部分的考试，中途不允许退出，一旦退出将无法重考。准备好之后请点击继续～",
                intent.getIntExtra("countdown", 0) / 60);
        return new SpanTextBuilder(desc).build();
    }

    @Override
    protected String getStartButtonText() {
        return "开始考试";
    }

    public static Intent createIntent(Context context, ExamMetadata metadata, int countdown) {
        Intent intent = BaseSelectionIntroActivity.createIntent(context,
                ExamReadingMockIntroActivity.class,
                metadata);
        // Must use the same key that navigateNext and buildDescription read.
        intent.putExtra("countdown", countdown);
        return intent;
    }
}
