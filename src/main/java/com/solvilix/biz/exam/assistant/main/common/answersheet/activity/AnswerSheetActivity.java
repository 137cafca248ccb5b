/*
 * Hosts an answer sheet screen. It inflates the sheet layout and takes the presenter a subclass
 * supplies. It wires that presenter to a view built on this activity, a new model and the host
 * from initMvp, then starts loading. The toolbar submit item is forwarded to the presenter, and
 * the presenter is destroyed along with the activity.
 */
package com.solvilix.biz.exam.assistant.main.common.answersheet.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.exam.assistant.ExamResources;
import com.solvilix.biz.exam.assistant.main.common.answersheet.model.AnswerSheetModelImpl;
import com.solvilix.biz.exam.assistant.main.common.answersheet.presenter.AnswerSheetPresenter;
import com.solvilix.biz.exam.assistant.main.common.answersheet.view.AnswerSheetViewImpl;

public abstract class AnswerSheetActivity extends BizActivity {

    AnswerSheetPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ExamResources.Layout.biz_exam_activity_answer_sheet);

        // Subclasses decide which presenter drives the sheet. View, model and host are all set
        // before create and refresh, because refresh already calls into the view.
        presenter = onCheckinSuccess();
        presenter.setView(new AnswerSheetViewImpl(this));
        presenter.setModel(new AnswerSheetModelImpl());
        presenter.setHost(initMvp());

        presenter.create();
        presenter.refresh();
    }

    protected abstract AnswerSheetPresenter onCheckinSuccess();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the case where onCreate ended before a presenter was assigned.
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(ExamResources.Id.toolbar_white);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ExamResources.Menu.biz_exam_actionbar_answer_sheet, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the submit item is handled here, and the presenter's onSubmit always reports it as
        // handled.
        if (item.getItemId() == ExamResources.Id.submit) {
            return presenter.onSubmit();
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Part types 1 and 2 each map to a fixed title. Any other value leaves the action bar title
     * unchanged, and so does a missing action bar.
     */
    protected void setTitleForPart(int partType) {
        String title = null;
        if (partType == 1) {
            title = "听力部分";
        }
        else if (partType == 2) {
            title = "阅读部分";
        }

        if (!TextUtils.isEmpty(title)) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        }
    }

}
