package com.solvilix.bay.biz.studyroom.followlist.model;

import com.solvilix.biz.common.mvp3.UserMvpModel;
import com.solvilix.biz.studyroom.sdk.StudyRoomUserList;

import rx.Observable;

/**
 * 关注/粉丝列表
 */

public interface FollowListModel extends UserMvpModel {

    /**
     * 获取关注列表
     */
    Observable<StudyRoomUserList> fetchFollowings(String userId, int page);

    /**
     * 获取粉丝列表
     */
    Observable<StudyRoomUserList> fetchFollowers(String userId, int page);
}
