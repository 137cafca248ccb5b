/*
 * Shows the answer sheet for practising one section. createIntent stores the exam metadata as JSON
 * along with the section id, and onCheckinSuccess reads both back to title the screen by part type
 * and build a SectionPresenter.
 */
package com.solvilix.biz.exam.assistant.main.common.answersheet.activity;

import android.content.Context;
import android.content.Intent;

import com.solvilix.base.http.Model;
import com.solvilix.biz.exam.assistant.main.common.answersheet.presenter.AnswerSheetPresenter;
import com.solvilix.biz.exam.assistant.main.common.answersheet.presenter.SectionPresenter;
import com.solvilix.biz.exam.assistant.main.common.selection.ExamMetadata;

/**
 * The answer sheet of one practised section.
 */
public class ExerciseAnswerSheetActivity extends AnswerSheetActivity {

    @Override
    protected AnswerSheetPresenter onCheckinSuccess() {
        // Expects the extra to have been set through createIntent, so the key names in both
        // methods have to stay in step.
        ExamMetadata metadata = Model.fromJson(getIntent().getStringExtra("metadata"), ExamMetadata.class);
        setTitleForPart(metadata.examPartType);
        return new SectionPresenter(metadata, getIntent().getStringExtra("section_id"));
    }

    public static Intent createIntent(Context context, ExamMetadata metadata, String sectionId) {
        Intent intent = new Intent(context, ExerciseAnswerSheetActivity.class);
        intent.putExtra("metadata", Model.toJson(metadata));
        intent.putExtra("section_id", sectionId);
        return intent;
    }
}
