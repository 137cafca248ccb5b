/*
 * Section picker for reading practice: once a section is chosen, it opens the practice timing
 * screen for that exercise id. The picker is left on the back stack, so the user can come back and
 * pick another section.
 */
package com.solvilix.biz.exam.assistant.main.reading;

import android.content.Context;
import android.content.Intent;

import com.solvilix.biz.exam.assistant.main.common.selection.BaseSelectionChooseSectionActivity;
import com.solvilix.biz.exam.assistant.main.common.selection.ExamMetadata;

public class ExamReadingExerciseSelectSectionActivity extends BaseSelectionChooseSectionActivity {

    @Override
    protected void onSectionSelected(String exerciseId) {
        startActivity(ExamReadingExerciseTimingActivity.createIntent(this, examMetadata,
                0x3fffffff, exerciseId));
    }

    public static Intent createIntent(Context context, ExamMetadata examMetadata) {
        return BaseSelectionChooseSectionActivity.createIntent(context,
                ExamReadingExerciseSelectSectionActivity.class,
                examMetadata);
    }
}
