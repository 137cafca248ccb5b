/*
 * Shows study-room users in a list built on StudyRoomBaseListView. Its adapter is created in
 * setupAdapter, and adapter events (row click, profile open, follow toggle) are forwarded to a
 * StudyRoomUserPresenter. The presenter in turn replaces, appends or updates rows, controls paging
 * through setLoadMoreListener and stopLoading, and shows or hides the empty state. openProfile
 * opens the profile page from the user's nested id.
 */
package com.solvilix.biz.studyroom.common.mvp.user.view.impl;

import android.app.Activity;

import com.solvilix.biz.common.cview.loading.LoadingListener;
import com.solvilix.biz.profile.activity.ProfileActivity;
import com.solvilix.biz.studyroom.sdk.StudyRoomUser;
import com.solvilix.biz.studyroom.common.mvp.EmptyState;
import com.solvilix.biz.studyroom.common.mvp.StudyRoomBaseListView;
import com.solvilix.biz.studyroom.common.mvp.user.adapter.StudyRoomUserAdapter;
import com.solvilix.biz.studyroom.common.mvp.user.presenter.StudyRoomUserPresenter;
import com.solvilix.biz.studyroom.common.mvp.user.view.StudyRoomUserListView;

import java.util.List;

/**
 * 用户列表界面，用于展示用户列表数据
 *
 */
public class StudyRoomUserListViewImpl extends StudyRoomBaseListView<StudyRoomUserPresenter> implements StudyRoomUserListView {

    private StudyRoomUserAdapter userAdapter;

    /**
     * Java runs this field initializer only after super(activity) returns, so the listener exists
     * when the constructor body runs, but not during the superclass constructor.
     */
    private StudyRoomUserAdapter.UserActionListener adapterListener = new StudyRoomUserAdapter.UserActionListener() {

        @Override
        public void onUserClick(StudyRoomUser user) {
            getPresenter().handleUserClick(user);
        }

        @Override
        public void onOpenProfile(StudyRoomUser user) {
            getPresenter().handleProfileClick(user);
        }

        @Override
        public void onFollowClick(StudyRoomUser user) {
            // follow when not yet followed, otherwise unfollow
            switch (user.followStatus) {
                // Statuses 0 and 3 lead to follow, 1 and 2 to unfollow; any other value, such as
                // 4, does nothing.
                case 0:
                case 3:
                    getPresenter().follow(user);
                    break;
                case 1:
                case 2:
                    getPresenter().unfollow(user);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onCountChanged(int count) {

        }
    };

    public StudyRoomUserListViewImpl(Activity activity) {
        super(activity);
        // userAdapter is assigned only in setupAdapter, so that method must have run before this
        // line or this call has no adapter.
        userAdapter.setUserActionListener(adapterListener);
    }

    @Override
    public void setupAdapter() {
        userAdapter = new StudyRoomUserAdapter(activity);
        recyclerView.setAdapter(userAdapter);
    }

    @Override
    public void setPresenter(StudyRoomUserPresenter presenter) {
        super.setPresenter(presenter);
    }

    public void setUsers(List<StudyRoomUser> users) {
        userAdapter.setData(users);
    }

    public void appendUsers(List<StudyRoomUser> users) {
        userAdapter.addData(users);
    }

    @Override
    public void updateUser(StudyRoomUser user) {
        userAdapter.updateItem(user);
    }

    @Override
    public void openProfile(StudyRoomUser user) {
        // The profile page is opened with the id of the nested user object, so user.user must be
        // set.
        activity.startActivity(ProfileActivity.createIntent(activity, user.user.id));
    }

    /**
     * 设置加载更多监听器
     */
    public void setLoadMoreListener(LoadingListener loadMoreListener) {
        // The listener is passed to the recycler view for load-more; stopLoading below calls
        // finishLoading on the same recycler view.
        recyclerView.setListener(loadMoreListener);
    }

    /**
     * 加载完毕时执行
     */
    public void stopLoading() {
        recyclerView.finishLoading();
    }

    public void showEmptyState(EmptyState emptyState) {
        emptyView.show(emptyState);
    }

    public void hideEmptyState() {
        emptyView.hide();
    }
}
