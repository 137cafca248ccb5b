/*
 * Data model of one post, with author, source, text fields, images, quoted post, counters, tags
 * and vote state as returned by the service. Identity rests on the id alone, so two posts with
 * equal ids compare equal and hash alike whatever their other fields hold, which lets lists and
 * sets of posts be matched or deduplicated by id.
 */
package com.solvilix.biz.studyroom.sdk;

import com.solvilix.base.http.Model;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class StudyRoomPost extends Model {

    /** post Id */
    public String id;

    /** 发表用户数据 */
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
     * 帖子状态
     */
    public int status;

    /**
     * 帖子标题
     */
    public String title;

    /** 图片列表 */
    public List<StudyRoomPostImageUrl> imagesUrls;

    /** 引用的其他人发帖 */
    public StudyRoomRepost originalPost;

    /** 转发数 */
    public int numRepost;

    /** 评论数 */
    public int numComment;

    /** 赞数 */
    public int numVote;

    /** 发布时间 */
    public String createdAt;

    /** 更新时间 */
    public String updatedAt;

    /** 所添加的标签 */
    public List<StudyRoomTag> tags;

    /** 帖子类型 */
    public int postType;

    /** 当前用户是否点赞 */
    public boolean isVoted;

    public StudyRoomStructure structuralContent;

    /** 举报接口url */
    public String reportUrl;

    /**
     * Compares only the ids; StringUtils.equals also treats two null ids as equal.
     */
    @Override
    public boolean equals(Object object) {
        return object instanceof StudyRoomPost && StringUtils.equals(id, ((StudyRoomPost) object).id);
    }

    /**
     * Needs a non-null id, because it calls id.hashCode() directly with no null branch.
     */
    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
