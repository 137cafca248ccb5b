/*
 * Hosts the study room message list: a presenter gets a new model, a view, and the activity's
 * empty state, then init and loadFirstPage run in that order. Back presses and destruction go to
 * the presenter.
 */
package com.solvilix.biz.studyroom.message.activity;

import android.os.Bundle;

import com.solvilix.R2;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.biz.studyroom.message.model.impl.StudyRoomMessageModel;
import com.solvilix.biz.studyroom.message.presenter.StudyRoomMessageController;
import com.solvilix.biz.studyroom.message.presenter.impl.StudyRoomMessagePresenterImpl;
import com.solvilix.biz.studyroom.message.view.StudyRoomMessageView;
import com.solvilix.biz.studyroom.message.view.impl.StudyRoomMessageViewImpl;

public class StudyRoomMessageActivity extends BaseActivity {

    private StudyRoomMessageView view;
    private StudyRoomMessageController presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R2.layout.biz_activity_studyroom_message);

        presenter = new StudyRoomMessagePresenterImpl();
        view = new StudyRoomMessageViewImpl(this);

        presenter.setModel(new StudyRoomMessageModel());
        presenter.setView(view);
        presenter.setEmptyState(getEmptyState());
        presenter.init();
        presenter.loadFirstPage();
    }

    @Override
    public void onBackPressed() {
        // The presenter is told about every back press, and the activity closes only if the view
        // did not consume it by hiding the reply editor.
        presenter.onBackPressed();
        if (!view.handleBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }
}
