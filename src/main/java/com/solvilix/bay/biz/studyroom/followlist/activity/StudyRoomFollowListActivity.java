/*
 * Hosts the follow/follower list screen. It reads a list type and a user id from the launching
 * intent, wires a presenter to a new model and view, and asks it to load that user's list.
 * onDestroy hands teardown to the same presenter.
 */
package com.solvilix.bay.biz.studyroom.followlist.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.bay.biz.studyroom.R;
import com.solvilix.bay.biz.studyroom.followlist.model.impl.StudyRoomFollowListModelImpl;
import com.solvilix.bay.biz.studyroom.followlist.presenter.FollowListPresenter;
import com.solvilix.bay.biz.studyroom.followlist.presenter.impl.FollowListPresenterImpl;
import com.solvilix.biz.studyroom.followlist.view.impl.StudyRoomFollowListViewImpl;
import com.solvilix.biz.common.BizActivity;

/**
 * 关注/粉丝列表详情
 */
public class StudyRoomFollowListActivity extends BizActivity {


    public static String EXTRA_TYPE = "TYPE";
    public static String EXTRA_USER_ID = "";

    private FollowListPresenterImpl presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_studyroom_activity_studyroom_profile_userlist);

        presenter = new FollowListPresenterImpl();
        // If the extra is missing, the type defaults to 1, which the presenter treats as the
        // followers list; any other value selects followings.
        int type = getIntent().getIntExtra(EXTRA_TYPE, 1);
        String userId = getIntent().getStringExtra(EXTRA_USER_ID);

        StudyRoomFollowListViewImpl view = new StudyRoomFollowListViewImpl(this);
        presenter.setModel(new StudyRoomFollowListModelImpl());
        presenter.setView(view);
        presenter.setHost(initMvp());
        presenter.create();
        // Stores the user id and type that the presenter's paging callback reads each time it
        // builds a page request.
        presenter.loadFollowers(userId, type);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    /**
     * Puts the type and user id under the same keys that onCreate reads back, so callers never
     * handle the key names directly.
     */
    public static Intent newIntent(Context context, int type, String userId) {
        Intent intent = new Intent(context, StudyRoomFollowListActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_USER_ID, userId);
        return intent;
    }

}
