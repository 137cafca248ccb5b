/*
 * Declares the data source the message screen pages through, in either direction, and the call
 * that posts a reply comment.
 */
package com.solvilix.bay.biz.studyroom.message.model;

import com.solvilix.biz.common.mvp3.UserMvpModel;
import com.solvilix.biz.studyroom.sdk.StudyRoomComment;
import com.solvilix.biz.studyroom.sdk.StudyRoomMessageList;

import rx.Observable;

// CHECKSTYLE:OFF
public interface MessageModel extends UserMvpModel {

    /**
     * @param nextDirection 0, 表示加载最早的消息
     *                      1，表示加载最新的消息
     */
    Observable<StudyRoomMessageList> loadMessages(int nextDirection, int offset);

    /**
     * The presenter passes a message's post id and comment id, and the Observable yields the
     * created comment.
     */
    Observable<StudyRoomComment> sendComment(String postId, String targetCommentId, String content);
}
