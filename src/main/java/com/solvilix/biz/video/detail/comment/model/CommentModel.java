/*
 * Declares the comment data calls: load a page of comments, load a single comment, two vote calls
 * that take a boolean upvoted flag, and read the current user id. Every network call returns an rx
 * Observable.
 */
package com.solvilix.biz.video.detail.comment.model;

import com.google.gson.JsonElement;
import com.solvilix.biz.common.mvp3.UserMvpModel;
import com.solvilix.biz.video.sdk.VideoWordComment;
import com.solvilix.biz.video.sdk.VideoWordCommentPage;

import rx.Observable;

public interface CommentModel extends UserMvpModel {
    Observable<VideoWordCommentPage> loadCommentPage(int page, String id);

    Observable<VideoWordComment> loadComment(String videoId);

    Observable<JsonElement> voteComment(String commentId, boolean upvoted);

    Observable<JsonElement> cancelVote(String id, boolean upvoted);

    String getUserId();
}
