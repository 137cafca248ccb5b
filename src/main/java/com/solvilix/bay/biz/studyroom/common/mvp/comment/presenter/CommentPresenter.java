/*
 * Presenter callbacks a comment list forwards: a reply on the comment at a list position, and a
 * tap on a comment.
 */
package com.solvilix.bay.biz.studyroom.common.mvp.comment.presenter;

import com.solvilix.biz.studyroom.sdk.StudyRoomComment;
import com.solvilix.tools.mvp.Marker;

public interface CommentPresenter extends Marker {

    void onReplyClick(StudyRoomComment comment, int position);
    void onCommentClick(StudyRoomComment comment);
}
