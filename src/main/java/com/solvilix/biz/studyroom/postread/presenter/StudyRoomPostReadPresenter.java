package com.solvilix.biz.studyroom.postread.presenter;

import com.solvilix.biz.studyroom.sdk.StudyRoomComment;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;

/**
 * What the post reader's view reports: its menu, bottom bar, header and comment input.
 */
public interface StudyRoomPostReadPresenter {

    void onShareClick();

    void onFavoriteClick();

    void onEditClick();

    void onDeleteConfirmed();

    void onReportClick();

    void onAvatarClick();

    void onTagClick(StudyRoomTag tag);

    /** Sends a comment on the post, or a reply to the comment the input was opened for. */
    void postComment(String content, OnCommentPostedListener listener);

    void onCommentInputHidden();

    void onCommentClick();

    void onRepostClick();

    void onLikeClick();

    interface OnCommentPostedListener {
        void onCommentPosted(StudyRoomComment comment);
    }
}
