package com.solvilix.bay.biz.studyroom.common.mvp.user.model;

import com.google.renamedgson.JsonElement;
import com.solvilix.biz.common.mvp3.UserMvpModel;

import rx.c_2;

/**
 * Follow and unfollow requests by user id, each emitting the raw JSON response.
 */
public interface UserListModel extends UserMvpModel {
    c_2<JsonElement> followUser(String id);

    c_2<JsonElement> unfollowUser(String id);
}
