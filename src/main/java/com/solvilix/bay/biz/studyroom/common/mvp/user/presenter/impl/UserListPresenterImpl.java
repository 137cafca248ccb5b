/*
 * Presenter that receives the list view's user events and turns follow and unfollow taps into
 * model requests. On attach it registers itself as the view's event listener, and avatar and
 * nickname taps go straight back to the view to open a profile. Each request subscribes on an io
 * thread and observes on the main thread. On success the user's follow status is updated in place
 * and the view is asked to redraw that user; on failure the error goes to ErrorToaster.
 */
package com.solvilix.bay.biz.studyroom.common.mvp.user.presenter.impl;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.biz.studyroom.common.constant.FollowStatusUtils;
import com.solvilix.bay.biz.studyroom.common.mvp.user.model.UserListModel;
import com.solvilix.bay.biz.studyroom.common.mvp.user.presenter.UserEventListener;
import com.solvilix.bay.biz.studyroom.common.mvp.user.presenter.UserListPresenter;
import com.solvilix.bay.biz.studyroom.common.mvp.user.view.UserListView;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.studyroom.sdk.StudyRoomUser;

import rx.schedulers.Schedulers;

public class UserListPresenterImpl extends SBMvpPresenter<UserListModel, UserListView> implements UserListPresenter, UserEventListener {
    /**
     * Set in onAttach and set back to null in onDetach.
     */
    private UserListView view;

    @Override
    protected void onAttach() {
        // Because the presenter registers here, view events reach it only after attach.
        view = getView(UserListView.class);
        view.setEventListener(this);
    }


    @Override
    protected void onDetach() {
        this.view = null;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onAvatarClick(StudyRoomUser user) {
        view.openUserProfile(user);
    }

    @Override
    public void onNicknameClick(StudyRoomUser user) {
        view.openUserProfile(user);
    }

    @Override
    public void onFollowClick(final StudyRoomUser user) {
        // The subscription is handed to addSubscription rather than kept in a field of this class.
        addSubscription(getModel().followUser(user.user.id)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement data) {
                        onFollowSuccess(data);
                    }

                    public void onFollowSuccess(JsonElement data) {
                        // user is the same object the adapter holds, so this assignment already
                        // changes the list entry; updateUser then replaces it by id and redraws
                        // the list.
                        user.followStatus = FollowStatusUtils.getFollowState(user.followStatus);
                        view.updateUser(user);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        ErrorToaster.handleNetworkError(error);
                    }
                })
        );
    }

    @Override
    public void onUnfollowClick(final StudyRoomUser user) {
        addSubscription(getModel().unfollowUser(user.user.id)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement data) {
                        onUnfollowSuccess(data);
                    }

                    public void onUnfollowSuccess(JsonElement data) {
                        // The new status comes from FollowStatusUtils.getFollowType, not
                        // getFollowState as on the follow path; the view then redraws the user as
                        // in onFollowClick.
                        user.followStatus = FollowStatusUtils.getFollowType(user.followStatus);
                        view.updateUser(user);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        ErrorToaster.handleNetworkError(error);
                    }
                }));
    }
}
