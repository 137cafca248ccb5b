/*
 * Passes a user id and page number to the service from StudyRoomApi.getInstance, asking for either
 * that user's followings or followers with the fixed IPP count added. It returns the service's
 * Observable of the user list unchanged.
 */
package com.solvilix.bay.biz.studyroom.followlist.model.impl;

import com.solvilix.bay.biz.studyroom.followlist.model.FollowListModel;
import com.solvilix.bay.biz.studyroom.http.StudyRoomApi;
import com.solvilix.biz.common.mvp3.SBMvpModel;
import com.solvilix.biz.studyroom.sdk.StudyRoomUserList;

import rx.Observable;

/**
 * A user's followings and followers, a page at a time, from the study room's API.
 */
public class StudyRoomFollowListModelImpl extends SBMvpModel implements FollowListModel {

    /**
     * The same 10 goes with both the followings request and the followers request.
     */
    private static final int IPP = 10;

    @Override
    public Observable<StudyRoomUserList> fetchFollowings(String userId, int page) {
        return StudyRoomApi.getInstance(context).getUserFollowing(userId, page, IPP);
    }

    @Override
    public Observable<StudyRoomUserList> fetchFollowers(String userId, int page) {
        return StudyRoomApi.getInstance(context).getUserFollowers(userId, page, IPP);
    }
}
