/*
 * Composition intro: it asks the user to get paper and pen ready and, on start, hands the same
 * writing metadata to the translation timing screen.
 */
package com.solvilix.biz.exam.assistant.main.composition;

import android.content.Context;
import android.content.Intent;

import com.solvilix.biz.exam.assistant.main.common.writing.BaseWritingExamEntranceActivity;
import com.solvilix.biz.exam.assistant.main.common.writing.WritingExamMetadata;
import com.solvilix.biz.exam.assistant.main.translation.ExamTranslationTimingActivity;

/**
 * Entrance screen for composition practice; it is timed and graded as a translation is.
 */
public class ExamCompositionEntranceActivity extends BaseWritingExamEntranceActivity {

    @Override
    protected void navigateNext() {
        // Composition has no timing screen of its own; translation's is reused with the metadata
        // unchanged.
        startActivity(ExamTranslationTimingActivity.createIntent(this, examMetadata));
        // Closed so that going back from the timing screen skips this intro.
        finish();
    }

    @Override
    protected String getIntroText() {
        return "接下来将进行写作部分的练习，请准备好纸和笔，准备好之后请点击开始~";
    }

    public static Intent createIntent(Context context, WritingExamMetadata metadata) {
        return BaseWritingExamEntranceActivity.createIntent(context, ExamCompositionEntranceActivity.class, metadata);
    }
}
