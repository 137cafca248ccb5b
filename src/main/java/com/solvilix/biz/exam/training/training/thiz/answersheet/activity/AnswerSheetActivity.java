/*
 * Hosts an answer sheet screen. onCreate inflates the layout, gets the subclass's presenter and an
 * AnswerSheetViewImpl, wires the view, model and host into the presenter, and then calls create()
 * and start() in that order. Menu creation is left to the view, and the submit item goes to
 * presenter.submit(). onDestroy releases the presenter after the activity's own teardown.
 */
package com.solvilix.biz.exam.training.training.thiz.answersheet.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.exam.training.Resources2;
import com.solvilix.biz.exam.training.training.thiz.answersheet.model.AnswerSheetModelImpl;
import com.solvilix.biz.exam.training.training.thiz.answersheet.presenter.AnswerSheetPresenter;
import com.solvilix.biz.exam.training.training.thiz.answersheet.view.AnswerSheetViewImpl;

/**
 * Abstract activity to show answer sheet
 */
public abstract class AnswerSheetActivity extends BizActivity {
    /**
     * Set in onCreate; onDestroy still null-checks it before use.
     */
    AnswerSheetPresenter presenter;
    AnswerSheetViewImpl view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resources2.Layout2.biz_exam_training_activity_answer_sheet);

        presenter = createPresenter();
        view = new AnswerSheetViewImpl(this);
        // The view, model and host must be set before create() and start(), because start() loads
        // sections through the view and the model at once.
        presenter.setView(view);
        presenter.setModel(new AnswerSheetModelImpl());

        presenter.setHost(getMvpHost());
        presenter.create();
        presenter.start();
    }

    /**
     * Subclasses return the concrete presenter, which decides which sections are fetched.
     */
    protected abstract AnswerSheetPresenter createPresenter();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(Resources2.Ids.toolbar_white);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The view decides which menu items appear, including the submit item handled below.
        return view.createOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Resources2.Ids.submit) {
            // submit() always returns true, so the event is consumed even when nothing was
            // uploaded.
            return presenter.submit();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only parts 1 and 2 map to titles. Any other value leaves the current title as it is, and
     * nothing changes when there is no action bar.
     */
    protected void updateTitle(int part) {
        String title = null;
        if (part == 1) {
            title = "听力";
        } else if (part == 2) {
            title = "阅读";
        }

        if (!TextUtils.isEmpty(title)) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        }
    }
}
