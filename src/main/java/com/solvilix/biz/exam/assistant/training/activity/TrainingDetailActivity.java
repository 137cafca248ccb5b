/*
 * Hosts the reading or listening training detail screen. It reads the ids and part type from the
 * intent, titles the screen by part type, and drives a presenter that loads and shows the detail.
 * The presenter is given its view and host before create and loadDetail run, and it is destroyed
 * before the activity's own teardown.
 */
package com.solvilix.biz.exam.assistant.training.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.exam.assistant.ExamResources;
import com.solvilix.biz.exam.assistant.training.presenter.TrainingDetailPresenter;
import com.solvilix.biz.exam.assistant.training.view.impl.TrainingDetailViewImpl;

public class TrainingDetailActivity extends BizActivity {
    /**
     * The field names the implementation class in full because the imported
     * TrainingDetailPresenter name refers to the interface.
     */
    private com.solvilix.biz.exam.assistant.training.presenter.impl.TrainingDetailPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ExamResources.Layout2.biz_exam_activity_training_detail);
        String bookId = getIntent().getStringExtra("book_id");
        String examId = getIntent().getStringExtra("exam_id");
        // Missing extras default to -1; a part type other than 1 or 2 leaves the title unchanged
        // here.
        int partType = getIntent().getIntExtra("part_type", -1);
        long exerciseBookId = getIntent().getLongExtra("exercise_book_id", -1);
        if (partType == 2) {
            setTitle("阅读训练");
        } else if (partType == 1) {
            setTitle("听力训练");
        }
        this.presenter = new com.solvilix.biz.exam.assistant.training.presenter.impl.TrainingDetailPresenter();
        this.presenter.setView(new TrainingDetailViewImpl(this));
        this.presenter.setHost(initMvp());
        this.presenter.create();
        this.presenter.loadDetail(bookId, exerciseBookId, partType, examId);
    }

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(ExamResources.Id.toolbar_white);
    }

    @Override
    protected void onDestroy() {
        if (this.presenter != null) {
            this.presenter.destroy();
        }
        super.onDestroy();
    }

    /**
     * Extra keys match those read in onCreate.
     */
    public static Intent newIntent(Context context, String bookId, long exerciseBookId, int partType, String examId) {
        Intent intent = new Intent(context, TrainingDetailActivity.class);
        intent.putExtra("book_id", bookId);
        intent.putExtra("part_type", partType);
        intent.putExtra("exercise_book_id", exerciseBookId);
        intent.putExtra("exam_id", examId);
        return intent;
    }
}
