/*
 * Lets the user pick a listening section for practice, then opens the exercise screen for that
 * article id with the same exam metadata. Listing the sections and handling the selection come
 * from the base class.
 */
package com.solvilix.biz.exam.assistant.main.listening;

import android.content.Context;
import android.content.Intent;

import com.solvilix.biz.exam.assistant.main.common.selection.BaseSelectionChooseSectionActivity;
import com.solvilix.biz.exam.assistant.main.common.selection.ExamMetadata;

public class ExamListeningExerciseSelectSectionActivity extends BaseSelectionChooseSectionActivity {
    @Override
    protected void onSectionSelected(String sectionArticleId) {
        startActivity(ExamListeningExerciseActivity.createIntent(this, sectionArticleId, examMetadata));
    }

    /**
     * The base class builds the intent with this class as its target.
     */
    public static Intent createIntent(Context context, ExamMetadata metadata) {
        return BaseSelectionChooseSectionActivity.createIntent(context, ExamListeningExerciseSelectSectionActivity.class, metadata);
    }
}
