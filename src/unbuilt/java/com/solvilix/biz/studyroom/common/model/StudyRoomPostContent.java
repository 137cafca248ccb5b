/*
 * Full post content as received, including body text and share data; convertToPost turns it into
 * the StudyRoomPost used elsewhere.
 */
package com.solvilix.biz.studyroom.common.model;

import com.solvilix.base.http.Model;

import java.util.ArrayList;
import java.util.List;

public class StudyRoomPostContent extends Model {

    /**
     * 发表用户数据
     */
    public StudyRoomUserData user;

    /**
     * 发帖来源
     */
    public StudyRoomPostSource source;

    /**
     * 摘要
     */
    public String digest;

    /**
     * 帖子内容
     */
    public String content;

    /**
     * 帖子状态
     */
    public int status;
    /**
     * 帖子标题
     */
    public String title;

    /**
     * 图片列表
     */
    public List<StudyRoomPostImageUrl> imagesUrls;

    /**
     * 引用的其他人发帖
     */
    public StudyRoomRepost originalPost;

    /**
     * 转发数
     */
    public int numRepost;

    /**
     * 评论数
     */
    public int numComment;

    /**
     * 赞数
     */
    public int numVote;

    /**
     * 发布时间
     */
    public String createdAt;

    /**
     * 更新时间
     */
    public String updatedAt;

    /**
     * post id
     */
    public String id;

    /**
     * 所添加的标签
     */
    public List<StudyRoomTag> tags;

    /**
     * 帖子类型
     */
    public int postType;

    /**
     * 当前用户是否点赞
     */
    public boolean isVoted;
    /**
     * 分享信息
     */
    public StudyRoomShareText shareText;
    /**
     * 分享链接
     */
    public StudyRoomShareUrls shareUrls;

    /**
     * Copies fields one by one into a new post that shares the same references. content, shareText
     * and shareUrls are not carried over because the post has no such fields, and reportUrl and
     * structuralContent stay null.
     */
    public StudyRoomPost convertToPost() {
        StudyRoomPost post = new StudyRoomPost();
        post.id = id;
        post.user = user;
        post.source = source;
        post.digest = digest;
        post.title = title;
        // Ensures the resulting post never has null imagesUrls: a missing list becomes an empty
        // ArrayList, so callers can iterate it with size 0 instead of checking for null, while a
        // non-null list is shared rather than copied.
        if (imagesUrls == null) {
            post.imagesUrls = new ArrayList<>();
        } else {
            post.imagesUrls = imagesUrls;
        }
        post.numRepost = numRepost;
        post.numComment = numComment;
        post.numVote = numVote;
        post.createdAt = createdAt;
        post.updatedAt = updatedAt;
        post.tags = tags;
        post.postType = postType;
        post.originalPost = originalPost;
        post.isVoted = isVoted;
        post.status = status;
        return post;
    }
}
