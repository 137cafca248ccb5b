/*
 * Trimmed form of a post quoted inside another post, holding the author, text, images, timestamps
 * and id.
 */
package com.solvilix.biz.studyroom.sdk;

import com.solvilix.base.http.Model;

import java.util.List;

public class StudyRoomRepost extends Model {

    /**
     * 发表用户数据
     */
    public StudyRoomUserData user;

    /**
     * 摘要
     */
    public String digest;

    /**
     * 帖子标题
     */
    public String title;

    /**
     * 图片列表
     */
    public List<StudyRoomPostImageUrl> imagesUrls;

    /**
     * 发布时间
     */
    public String createdAt;

    /**
     * 更新时间
     */
    public String updatedAt;

    /** post id */
    public String id;

    /**
     * Builds a StudyRoomPost that shares these same field references; fields absent here, such as
     * the counters, tags, source and status, keep their defaults of 0, null or false, so a
     * converted repost shows numVote 0 even if the quoted post had votes.
     */
    public StudyRoomPost convertToPost() {
        StudyRoomPost post = new StudyRoomPost();
        post.id = id;
        post.user = user;
        post.digest = digest;
        post.imagesUrls = imagesUrls;
        post.createdAt = createdAt;
        post.updatedAt = updatedAt;
        post.title = title;
        return post;
    }
}
