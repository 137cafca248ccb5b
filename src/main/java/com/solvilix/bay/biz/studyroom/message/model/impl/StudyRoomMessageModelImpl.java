package com.solvilix.bay.biz.studyroom.message.model.impl;

import com.solvilix.bay.biz.studyroom.http.StudyRoomApi;
import com.solvilix.bay.biz.studyroom.message.model.MessageModel;
import com.solvilix.biz.common.mvp3.SBMvpModel;
import com.solvilix.biz.studyroom.sdk.StudyRoomComment;
import com.solvilix.biz.studyroom.sdk.StudyRoomMessageList;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostComment;

import rx.Observable;

/**
 * The study-room messages (comments and replies to the user), a page at a time, and a reply to
 * one of them, through the study room's API.
 */
public class StudyRoomMessageModelImpl extends SBMvpModel implements MessageModel {

    private static final int IPP = 10;

    @Override
    public Observable<StudyRoomMessageList> loadMessages(int nextDirection, int offset) {
        return StudyRoomApi.getInstance(context).getMessageList(nextDirection, offset, IPP);
    }

    @Override
    public Observable<StudyRoomComment> sendComment(String postId, String targetCommentId, String content) {
        StudyRoomPostComment comment = new StudyRoomPostComment();
        comment.content = content;
        comment.parentId = targetCommentId;
        return StudyRoomApi.getInstance(context).createComment(postId, comment);
    }
}
