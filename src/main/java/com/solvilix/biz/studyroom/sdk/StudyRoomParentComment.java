package com.solvilix.biz.studyroom.sdk;

import com.solvilix.base.http.Model;

/**
 * 被回复的评论
 */
public class StudyRoomParentComment extends Model {

    /**
     * 评论的 id
     */
    public String id;

    /**
     * 发布评论的用户
     */
    public StudyRoomUserData user;

    /**
     * 评论内容
     */
    public String content;

    /**
     * 父评论，此字段不为null时表示回复的评论
     * 为null时表示直接回复post
     */
    public StudyRoomParentComment parent;

}
