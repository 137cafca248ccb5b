/*
 * Shows the answer sheet for a whole mock part. createIntent stores the metadata as JSON along
 * with the elapsed time, and onCheckinSuccess reads both back to title the screen and create an
 * ExamPartPresenter.
 */
package com.solvilix.biz.exam.assistant.main.common.answersheet.activity;

import android.content.Context;
import android.content.Intent;

import com.solvilix.base.http.Model;
import com.solvilix.biz.exam.assistant.main.common.answersheet.presenter.AnswerSheetPresenter;
import com.solvilix.biz.exam.assistant.main.common.answersheet.presenter.ExamPartPresenter;
import com.solvilix.biz.exam.assistant.main.common.selection.ExamMetadata;

/**
 * The answer sheet of a mock part: every section of the part, handed in with the time the mock
 * took (seconds).
 */
public class MockAnswerSheetActivity extends AnswerSheetActivity {

    @Override
    protected AnswerSheetPresenter onCheckinSuccess() {
        ExamMetadata metadata = Model.fromJson(getIntent().getStringExtra("metadata"), ExamMetadata.class);
        setTitleForPart(metadata.examPartType);
        // Falls back to 0 when the intent has no timing extra, so the presenter receives 0 rather
        // than an error.
        return new ExamPartPresenter(metadata, getIntent().getIntExtra("timing", 0));
    }

    public static Intent createIntent(Context context, ExamMetadata metadata, int timing) {
        Intent intent = new Intent(context, MockAnswerSheetActivity.class);
        intent.putExtra("metadata", Model.toJson(metadata));
        intent.putExtra("timing", timing);
        return intent;
    }
}
