/*
 * List view that shows StudyRoomUser rows through a UserListAdapter and relays the adapter's taps
 * to the UserEventListener set by the presenter. The adapter is created in initViews and gets its
 * listener in the constructor. A tap on the follow button becomes a follow or an unfollow event,
 * depending on the user's followStatus. Profiles open through the AccountSdk service taken from
 * ServiceRegistry, and the remaining methods pass data and loading state on to the adapter,
 * recyclerView and emptyView.
 */
package com.solvilix.bay.biz.studyroom.common.mvp.user.view.impl;

import android.app.Activity;
import android.content.Intent;

import com.solvilix.bay.biz.studyroom.common.mvp.EmptyInfo;
import com.solvilix.bay.biz.studyroom.common.mvp.StudyRoomBaseListView;
import com.solvilix.bay.biz.studyroom.common.mvp.user.adapter.UserListAdapter;
import com.solvilix.bay.biz.studyroom.common.mvp.user.presenter.UserEventListener;
import com.solvilix.bay.biz.studyroom.common.mvp.user.view.UserListView;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.common.cview.loading.LoadingPresenter;
import com.solvilix.biz.studyroom.sdk.StudyRoomUser;
import com.solvilix.tools.mvp.Marker;

import java.util.List;

public class StudyRoomUserListViewImpl extends StudyRoomBaseListView<UserEventListener> implements UserListView {
    private UserListAdapter adapter;
    /**
     * Bridges adapter callbacks to getEventListener(), so the presenter must set an event listener
     * before any row is tapped.
     */
    private UserListAdapter.OnUserActionListener adapterListener = new UserListAdapter.OnUserActionListener() {
        @Override
        public void onAvatarClick(StudyRoomUser user) {
            getEventListener().onAvatarClick(user);
        }

        @Override
        public void onNicknameClick(StudyRoomUser user) {
            getEventListener().onNicknameClick(user);
        }

        @Override
        public void onFollowClick(StudyRoomUser user) {
            // The follow status decides whether the button follows or unfollows
            switch (user.followStatus) {
                // Statuses 0 and 3 send a follow event and statuses 1 and 2 an unfollow event; any
                // other value makes the tap do nothing.
                case 0:
                case 3:
                    getEventListener().onFollowClick(user);
                    break;
                case 1:
                case 2:
                    getEventListener().onUnfollowClick(user);
                    break;
                default:
                    break;
            }
        }

        // Clicks on a whole row trigger no action here.
        @Override
        public void onItemClick(int position) {

        }
    };

    @Override
    public void setEventListener(UserEventListener mListener) {
        attachEventListener(mListener);
    }

    public StudyRoomUserListViewImpl(Activity activity) {
        super(activity);
        // adapter is assigned only in initViews, so that method must have run before this line.
        adapter.setListener(adapterListener);
    }

    @Override
    public void initViews() {
        // Built from the activity, so the adapter's Glide requests are tied to the activity's
        // lifecycle.
        adapter = new UserListAdapter(activity);
        recyclerView.setAdapter(adapter);
    }

    public void attachEventListener(UserEventListener listener) {
        super.setEventListener(listener);
    }

    /**
     * Hands the list to the adapter's setData; addUsers below appends instead and ignores a null
     * list.
     */
    public void setUsers(List<StudyRoomUser> users) {
        adapter.setData(users);
    }

    public void addUsers(List<StudyRoomUser> users) {
        adapter.addData(users);
    }

    @Override
    public void updateUser(StudyRoomUser user) {
        adapter.updateUser(user);
    }

    @Override
    public void openUserProfile(StudyRoomUser user) {
        // The profile intent is built from the user id alone.
        Intent intent = ServiceRegistry.getInstance().get(AccountSdk.class).getUserProfileIntent(activity, user.user.id);
        activity.startActivity(intent);
    }

    public void setLoadingListener(LoadingPresenter listener) {
        recyclerView.setListener(listener);
    }

    public void hideLoading() {
        recyclerView.refresh();
    }

    public void setFailureListener(EmptyInfo info) {
        emptyView.showInfo(info);
    }

    public void finishRefresh() {
        emptyView.hide();
    }
}
