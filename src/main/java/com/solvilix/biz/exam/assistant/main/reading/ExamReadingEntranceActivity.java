/*
 * Reading entrance: the base start button, relabelled for the mock, opens the mock intro with the
 * part's time, and a second button shown only here opens the practice intro; both get the same
 * metadata.
 */
package com.solvilix.biz.exam.assistant.main.reading;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;

import com.solvilix.biz.R;
import com.solvilix.biz.exam.assistant.main.common.selection.BaseSelectionIntroActivity;
import com.solvilix.biz.exam.assistant.main.common.selection.ExamMetadata;

/**
 * The 阅读 part while its mock is still open: the mock (模考, once only) or practice.
 */
public class ExamReadingEntranceActivity extends BaseSelectionIntroActivity {

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up after super.onCreate, which set the shared layout holding this hidden button.
        Button exercise = (Button) findViewById(R.id.selection_intro_other);
        exercise.setText("练习模式");
        exercise.setVisibility(View.VISIBLE);
        exercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ExamReadingExerciseIntroActivity.createIntent(ExamReadingEntranceActivity.this, examMetadata));
            }
        });
    }

    @Override
    protected void navigateNext() {
        // Reads examPart.time, so examPart must be set here even though the base onCreate allows
        // it to be absent. This screen isn't finished, so back returns here.
        startActivity(ExamReadingMockIntroActivity.createIntent(this, examMetadata, examMetadata.examPart.time));
    }

    @Override
    protected SpannableStringBuilder buildDescription() {
        return new SpannableStringBuilder("模考只能进行一次，按真实考试计时；练习可以反复进行。");
    }

    @Override
    protected String getStartButtonText() {
        return "模考模式";
    }

    public static Intent createIntent(Context context, ExamMetadata metadata) {
        return BaseSelectionIntroActivity.createIntent(context, ExamReadingEntranceActivity.class, metadata);
    }
}
