/*
 * Post requests the presenter runs, each returned as an rx Observable. The changing calls emit a
 * raw JsonElement whose content the presenter ignores, since it only reacts to success or failure.
 * getPost emits a parsed post and is used to reload a post after a vote.
 */
package com.solvilix.bay.biz.studyroom.common.mvp.post.model;

import com.google.gson.JsonElement;
import com.solvilix.biz.common.mvp3.UserMvpModel;
import com.solvilix.biz.studyroom.sdk.StudyRoomPost;

import rx.Observable;

public interface PostModel extends UserMvpModel {

    Observable<JsonElement> vote(String postId);

    Observable<JsonElement> unvote(String postId);

    Observable<JsonElement> deletePost(String postId);

    Observable<JsonElement> favorite(String postId);

    Observable<JsonElement> unfavorite(String postId);

    Observable<StudyRoomPost> getPost(String postId);
}
