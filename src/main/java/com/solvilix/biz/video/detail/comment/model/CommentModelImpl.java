/*
 * Implements the comment model by forwarding each call to the VideoWordService instance for the
 * application context and returning that Observable unchanged. The class keeps no state of its
 * own, and the user id comes from UserStore.
 */
package com.solvilix.biz.video.detail.comment.model;

import com.google.gson.JsonElement;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.mvp3.SBMvpModel;
import com.solvilix.biz.video.http.VideoWordService;
import com.solvilix.biz.video.sdk.VideoWordComment;
import com.solvilix.biz.video.sdk.VideoWordCommentPage;

import rx.Observable;

public class CommentModelImpl extends SBMvpModel implements CommentModel {
    @Override
    public Observable<JsonElement> voteComment(String commentId, boolean upvoted) {
        // The service instance is looked up on every call instead of being cached in a field.
        return VideoWordService
                .getInstance(AppContextHolder.getContext())
                .voteUp(commentId, upvoted);
    }

    @Override
    public Observable<VideoWordCommentPage> loadCommentPage(int page, String id) {
        return VideoWordService
                .getInstance(AppContextHolder.getContext())
                .fetchCommentList(page, id);
    }

    @Override
    public Observable<VideoWordComment> loadComment(String commentId) {
        // The argument goes to fetchMyComment unchanged.
        return VideoWordService
                .getInstance(AppContextHolder.getContext())
                .fetchMyComment(commentId);
    }

    @Override
    public Observable<JsonElement> cancelVote(String id, boolean upvoted) {
        // cancelVote goes to the service's voteDown, passing through the same upvoted flag it was
        // given.
        return VideoWordService
                .getInstance(AppContextHolder.getContext())
                .voteDown(id, upvoted);
    }

    @Override
    public String getUserId() {
        // Reads the id from UserStore on each call, so a change of user is seen without refreshing
        // this model.
        return UserStore.getUserIdOrEmpty(AppContextHolder.getContext());
    }
}
