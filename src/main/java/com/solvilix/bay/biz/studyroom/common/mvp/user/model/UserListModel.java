/*
 * Model for the user list; it extends UserMvpModel with follow and unfollow requests, each taking
 * a user id and emitting the raw JSON response.
 */
package com.solvilix.bay.biz.studyroom.common.mvp.user.model;

import com.google.gson.JsonElement;
import com.solvilix.biz.common.mvp3.UserMvpModel;

import rx.Observable;

public interface UserListModel extends UserMvpModel {
    Observable<JsonElement> followUser(String id);

    Observable<JsonElement> unfollowUser(String id);
}
