/*
 * Reading practice timing: nothing needs loading, so the counter starts as soon as onCreate's
 * subscription delivers, and handing in opens the exercise answer sheet for the section id stored
 * by createIntent.
 */
package com.solvilix.biz.exam.assistant.main.reading;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.solvilix.biz.exam.assistant.ExamResources;
import com.solvilix.biz.exam.assistant.main.common.answersheet.activity.ExerciseAnswerSheetActivity;
import com.solvilix.biz.exam.assistant.main.common.selection.BaseSelectionTimingActivity;
import com.solvilix.biz.exam.assistant.main.common.selection.ExamMetadata;

import rx.Observable;

/**
 * Times the practice of one reading section; handing it in opens that section's answer sheet.
 */
public class ExamReadingExerciseTimingActivity extends BaseSelectionTimingActivity {

    @Override
    protected Observable<Boolean> loadTimingState() {
        // Emits true at once; the base class still shows its loading state and dismisses it around
        // this.
        return Observable.just(true);
    }

    @Override
    protected void navigateNext() {
        startActivity(ExerciseAnswerSheetActivity.createIntent(this, examMetadata,
                getIntent().getStringExtra("section_id")));
        // Closed so that going back from the answer sheet does not reopen the timer.
        finish();
    }

    @Override
    protected void setTimingIcon(ImageView iconTiming) {
        iconTiming.setImageResource(ExamResources.drawable.biz_exam_icon_reading_timing);
    }

    public static Intent createIntent(Context context, ExamMetadata metadata, int totalTiming, String sectionId) {
        Intent intent = BaseSelectionTimingActivity.createIntent(context,
                ExamReadingExerciseTimingActivity.class, metadata, totalTiming);
        // Read back by navigateNext under the same key.
        intent.putExtra("section_id", sectionId);
        return intent;
    }
}
