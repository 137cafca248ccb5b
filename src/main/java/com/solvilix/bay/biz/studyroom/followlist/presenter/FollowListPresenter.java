/*
 * Presenter contract for the follow/follower list. It pairs the list model with its screen and
 * adds one entry point that loads a user's list by type.
 */
package com.solvilix.bay.biz.studyroom.followlist.presenter;

import com.solvilix.bay.biz.studyroom.followlist.model.FollowListModel;
import com.solvilix.bay.biz.studyroom.followlist.view.FollowListScreen;
import com.solvilix.biz.common.mvp3.PresenterContract;

/**
 * 关注/列表
 */

public interface FollowListPresenter extends PresenterContract<FollowListModel, FollowListScreen> {


    void loadFollowers(String userId, int type);

}
