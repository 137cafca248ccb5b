/*
 * One notification message: the sending user, its id, time, summary text and numeric action, plus
 * the post it concerns and, when it answers a comment, that replied-to comment with its own parent
 * chain.
 */
package com.solvilix.biz.studyroom.sdk;

import com.solvilix.base.http.Model;

public class StudyRoomMessage extends Model {

    /** 发送消息的用户 */
    public StudyRoomUserData user;

    /** 消息 id */
    public String id;

    /**
     * 发布时间
     */
    public String createdAt;

    /** 消息内容摘要 */
    public String content;

    /**
     * 消息状态
     */
    public int action;

    /**
     * 如果此条是post的评论，则该字段为此post
     */
    public StudyRoomPost post;

    /**
     * 用户发布这条消息的评论，不为null时候，表示被回复的评论
     */
    public StudyRoomParentComment comment;

}
