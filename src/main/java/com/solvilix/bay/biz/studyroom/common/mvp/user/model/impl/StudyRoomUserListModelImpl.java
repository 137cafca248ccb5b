/*
 * Passes follow and unfollow requests for a user id to the service from StudyRoomApi.getInstance,
 * which is looked up with the model's context on every call. It returns that service's Observable
 * of the raw JSON reply unchanged.
 */
package com.solvilix.bay.biz.studyroom.common.mvp.user.model.impl;

import com.google.gson.JsonElement;
import com.solvilix.bay.biz.studyroom.common.mvp.user.model.UserListModel;
import com.solvilix.bay.biz.studyroom.http.StudyRoomApi;
import com.solvilix.biz.common.mvp3.SBMvpModel;

import rx.Observable;

/**
 * Following and unfollowing a user of a list, through the study room's API.
 */
public class StudyRoomUserListModelImpl extends SBMvpModel implements UserListModel {

    @Override
    public Observable<JsonElement> followUser(String id) {
        return StudyRoomApi.getInstance(context).followUser(id);
    }

    @Override
    public Observable<JsonElement> unfollowUser(String id) {
        return StudyRoomApi.getInstance(context).unfollowUser(id);
    }
}
