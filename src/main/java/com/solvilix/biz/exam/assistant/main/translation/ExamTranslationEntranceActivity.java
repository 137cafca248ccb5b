/*
 * Entrance screen for translation practice: it supplies the intro text to the shared writing
 * entrance and opens the translation timing screen. It finishes itself, so back from the timer
 * skips this screen.
 */
package com.solvilix.biz.exam.assistant.main.translation;

import android.content.Context;
import android.content.Intent;

import com.solvilix.biz.exam.assistant.main.common.writing.BaseWritingExamEntranceActivity;
import com.solvilix.biz.exam.assistant.main.common.writing.WritingExamMetadata;

public class ExamTranslationEntranceActivity extends BaseWritingExamEntranceActivity {

    @Override
    protected void navigateNext() {
        startActivity(ExamTranslationTimingActivity.createIntent(this, examMetadata));
        finish();
    }

    @Override
    protected String getIntroText() {
        return "接下来将进行翻译部分的练习，请准备好试卷和笔，准备好之后请点击开始~";
    }

    public static Intent createIntent(Context context, WritingExamMetadata metadata) {
        return BaseWritingExamEntranceActivity.createIntent(context,
                ExamTranslationEntranceActivity.class, metadata);
    }
}
