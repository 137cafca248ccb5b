/*
 * Opens a screen listing the posts of one author. The launch intent carries the author id and
 * nickname. onCreate sets the layout, builds the view, model and presenter, attaches them to the
 * presenter, and then asks it to load that author's posts. onDestroy releases the presenter.
 * setContentView has to run first, because the view's constructor looks up its container by id in
 * that layout.
 */
package com.solvilix.bay.biz.studyroom.userpost.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.bay.biz.studyroom.StudyRoomResources;
import com.solvilix.bay.biz.studyroom.userpost.model.impl.StudyRoomUserPostModelImpl;
import com.solvilix.bay.biz.studyroom.userpost.presenter.UserPostPresenter;
import com.solvilix.bay.biz.studyroom.userpost.presenter.impl.UserPostPresenterImpl;
import com.solvilix.bay.biz.studyroom.userpost.view.impl.StudyRoomUserPostViewImpl;
import com.solvilix.biz.common.BizActivity;

public class StudyRoomUserPostActivity extends BizActivity{
    private UserPostPresenterImpl presenter;

    public static String EXTRA_ID = "ID";
    public static String EXTRA_NICKNAME = "NICKNAME";
    /**
     * The id extra becomes the author id that onCreate hands to loadUserPosts, and the nickname
     * extra becomes the start of the screen title.
     */
    public static Intent createIntent(Context context , String id , String nickname) {
        Intent intent = new Intent(context, StudyRoomUserPostActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_NICKNAME,nickname);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(StudyRoomResources.layout.biz_studyroom_activity_studyroom_userpost);
        presenter = new UserPostPresenterImpl();
        String id = getIntent().getStringExtra(EXTRA_ID);
        setTitle(getIntent().getStringExtra(EXTRA_NICKNAME) + "的文章");

        StudyRoomUserPostViewImpl view = new StudyRoomUserPostViewImpl(this);

        // The view, model and host are all attached before create(), and loading is requested
        // last, once the presenter is fully set up.
        presenter.setView(view);
        presenter.setModel(new StudyRoomUserPostModelImpl());
        presenter.setHost(initMvp());
        presenter.create();
        presenter.loadUserPosts(id);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }
}
