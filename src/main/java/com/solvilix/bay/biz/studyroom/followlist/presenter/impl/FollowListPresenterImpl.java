/*
 * Drives the follow/follower list by embedding a shared user-list view, with its own presenter, in
 * the screen's header. A PagedLoadPresenter callback feeds pages to that view. On attach it builds
 * the nested view and presenter, sets the callback as the view's loading listener, and hands the
 * view's root to the screen. loadFollowers only records the user id and list type. The callback
 * reads both on every page request to pick followers or followings, then replaces the users on
 * refresh or appends them on load-more.
 */
package com.solvilix.bay.biz.studyroom.followlist.presenter.impl;

import com.solvilix.bay.biz.studyroom.common.mvp.user.model.impl.StudyRoomUserListModelImpl;
import com.solvilix.bay.biz.studyroom.common.mvp.user.presenter.UserListPresenter;
import com.solvilix.bay.biz.studyroom.common.mvp.user.presenter.impl.UserListPresenterImpl;
import com.solvilix.bay.biz.studyroom.common.mvp.user.view.impl.StudyRoomUserListViewImpl;
import com.solvilix.bay.biz.studyroom.followlist.model.FollowListModel;
import com.solvilix.bay.biz.studyroom.followlist.presenter.FollowListPresenter;
import com.solvilix.bay.biz.studyroom.followlist.view.FollowListScreen;
import com.solvilix.biz.common.cview.loading.PagedLoadPresenter;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.studyroom.sdk.StudyRoomUserList;

import rx.Observable;
import rx.Subscription;

/**
 * 关注/粉丝/列表
 */

public class FollowListPresenterImpl extends SBMvpPresenter<FollowListModel, FollowListScreen> implements FollowListPresenter {

    private FollowListScreen screen;
    private StudyRoomUserListViewImpl userListView;
    private UserListPresenterImpl userListPresenter;
    private int listType;
    private String userId;

    /**
     * The paged loader asks this callback for item counts, totals and requests. Every result must
     * carry a non-null objects list, because countItems and both success handlers use it directly.
     */
    private PagedLoadPresenter<StudyRoomUserList> listCallback = new PagedLoadPresenter<StudyRoomUserList>() {
        @Override
        public int countItems(StudyRoomUserList result) {
            return result.objects.size();
        }

        @Override
        public int parseTotal(StudyRoomUserList result) {
            return result.total;
        }

        @Override
        public Observable<StudyRoomUserList> createRequest(int page) {
            // 类型 1 取粉丝列表，其余取关注列表
            if (listType == 1)
                return FollowListPresenterImpl.this.getModel().fetchFollowers(userId, page);
            return FollowListPresenterImpl.this.getModel().fetchFollowings(userId, page);
        }

        @Override
        public void addSubscription(Subscription subscription) {
            // Page subscriptions are registered with this outer presenter instead of being held by
            // the callback.
            FollowListPresenterImpl.this.addSubscription(subscription);
        }

        @Override
        public void onRefreshSuccess(StudyRoomUserList result) {
            userListView.setUsers(result.objects);
        }

        @Override
        public void onMoreSuccess(StudyRoomUserList result) {
            userListView.addUsers(result.objects);
        }
    };

    @Override
    protected void onAttach() {
        screen = findView(FollowListScreen.class);
        userListView = createView(StudyRoomUserListViewImpl.class);
        userListView.setLoadingListener(listCallback);
        userListPresenter = new UserListPresenterImpl();
        userListPresenter.setView(userListView);
        userListPresenter.setModel(new StudyRoomUserListModelImpl());
        userListPresenter.setHost(getHost());
        userListPresenter.create();
        screen.setHeaderView(userListView.getRootView());
    }

    @Override
    protected void onDetach() {
        // Destroys the nested user-list presenter that onAttach created, before the screen
        // reference is dropped.
        userListPresenter.destroy();
        screen = null;
    }

    @Override
    public void loadFollowers(String userId, int type) {
        // These fields are read lazily by createRequest, so they must be set before the view asks
        // for its first page.
        this.userId = userId;
        this.listType = type;
        userListView.hideLoading();
    }
}
