/*
 * Shows a given user's posts. newIntent packs the user id and nickname as extras, and onCreate
 * titles the screen with the nickname. It then wires a presenter to the view and model and gives
 * it the user id. The presenter is destroyed together with the activity.
 */
package com.solvilix.biz.studyroom.userpost.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.biz.common.BaseActivity;
import com.solvilix.biz.studyroom.userpost.model.impl.UserPostModel;
import com.solvilix.biz.studyroom.userpost.presenter.UserPostPresenter;
import com.solvilix.biz.studyroom.userpost.presenter.impl.UserPostPresenterImpl;
import com.solvilix.biz.studyroom.userpost.view.impl.StudyRoomUserPostViewImpl;

import com.solvilix.R;

/**
 * 用户文章页
 */
public class StudyRoomUserPostActivity extends BaseActivity {
    /**
     * Extra keys shared by newIntent and onCreate.
     */
    public static String EXTRA_ID = "ID";
    public static String EXTRA_NICKNAME = "NICKNAME";
    private UserPostPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_studyroom_userpost);
        presenter = new UserPostPresenterImpl();
        String id = getIntent().getStringExtra(EXTRA_ID);
        String nickname = getIntent().getStringExtra(EXTRA_NICKNAME);
        setTitle(nickname + "的文章");
        // Built after setContentView because the view looks up its container in the layout.
        StudyRoomUserPostViewImpl view = new StudyRoomUserPostViewImpl(this);
        presenter.setView(view);
        presenter.setModel(new UserPostModel());
        presenter.setLifecycleProvider(getLifecycleProvider());
        presenter.create();
        // The user id is given to the presenter after create.
        presenter.setUserId(id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter once the activity itself has been torn down.
        presenter.destroy();
    }

    public static Intent newIntent(Context context, String id, String nickname) {
        Intent intent = new Intent(context, StudyRoomUserPostActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_NICKNAME, nickname);
        return intent;
    }
}
