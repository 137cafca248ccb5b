package com.solvilix.biz.studyroom.postread.model.impl;

import com.solvilix.bay.biz.studyroom.common.mvp.post.model.StudyRoomPostListModelImpl;
import com.solvilix.bay.biz.studyroom.http.StudyRoomApi;
import com.solvilix.biz.studyroom.common.model.StudyRoomCommentList;
import com.solvilix.biz.studyroom.sdk.StudyRoomComment;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostComment;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostContent;

import rx.Observable;

/**
 * The post reader's model: a post list's actions on one post (vote, favourite, delete), plus the
 * post's content, its comments and a new comment, through the study room's API.
 */
public class PostReadAdapter extends StudyRoomPostListModelImpl {

    public Observable<StudyRoomPostContent> getPostContent(String postId) {
        return StudyRoomApi.getInstance(context).getPostContent(postId);
    }

    public Observable<StudyRoomCommentList> getComments(String postId, int page, int ipp) {
        return StudyRoomApi.getInstance(context).getComments(postId, page, ipp);
    }

    public Observable<StudyRoomComment> createComment(String postId, String content, String parentId) {
        StudyRoomPostComment comment = new StudyRoomPostComment();
        comment.content = content;
        comment.parentId = parentId;
        return StudyRoomApi.getInstance(context).createComment(postId, comment);
    }
}
