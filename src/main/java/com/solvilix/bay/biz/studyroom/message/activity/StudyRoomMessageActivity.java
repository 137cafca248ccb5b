/*
 * Hosts the study-room message screen as a model-view-presenter trio. onCreate builds the
 * presenter, attaches a model, a view bound to this activity and the host from initMvp, then
 * starts it. Back presses and destruction are forwarded to the presenter. The view can consume a
 * back press by closing its editor.
 */
package com.solvilix.bay.biz.studyroom.message.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.solvilix.bay.biz.studyroom.R;
import com.solvilix.bay.biz.studyroom.message.model.impl.StudyRoomMessageModelImpl;
import com.solvilix.bay.biz.studyroom.message.presenter.MessagePresenter;
import com.solvilix.bay.biz.studyroom.message.presenter.impl.MessagePresenterImpl;
import com.solvilix.bay.biz.studyroom.message.view.MessageView;
import com.solvilix.bay.biz.studyroom.message.view.impl.StudyRoomMessageViewImpl;
import com.solvilix.biz.common.BizActivity;

public class StudyRoomMessageActivity extends BizActivity {
    private MessagePresenterImpl presenter;
    private MessageView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_studyroom_activity_studyroom_message);

        // The model, view and host are all set before create() and onLoadFinished() run, so the
        // presenter is fully wired by the time it starts.
        presenter = new MessagePresenterImpl();
        view = new StudyRoomMessageViewImpl(this);

        presenter.setModel(new StudyRoomMessageModelImpl());
        presenter.setView(view);
        presenter.setHost(initMvp());
        presenter.create();
        presenter.onLoadFinished();
    }

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(R.id.toolbar_white);
    }

    @Override
    public void onBackPressed() {
        // Drafts are flushed on every back press, before the editor check, so flushing happens
        // whether the press only closes the editor or leaves the screen.
        presenter.flushDrafts();
        // hideEditor returning true means the view consumed the press. Only false lets the default
        // back handling run.
        if (!view.hideEditor()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // presenter.destroy runs after the framework teardown in super.onDestroy.
        super.onDestroy();
        presenter.destroy();
    }
}
