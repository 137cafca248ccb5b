package com.solvilix.bay.biz.studyroom.common.mvp.post.model;

import com.google.renamedgson.JsonElement;
import com.solvilix.biz.common.mvp3.UserMvpModel;
import com.solvilix.biz.studyroom.sdk.StudyRoomPost;

import rx.c_2;

/**
 * Post actions as Rx streams keyed by post id. The write calls return the raw JSON response, while
 * getPost returns the parsed post.
 */
public interface PostModel extends UserMvpModel {

    c_2<JsonElement> vote(String postId);

    c_2<JsonElement> unvote(String postId);

    c_2<JsonElement> deletePost(String postId);

    c_2<JsonElement> favorite(String postId);

    c_2<JsonElement> unfavorite(String postId);

    c_2<StudyRoomPost> getPost(String postId);
}
