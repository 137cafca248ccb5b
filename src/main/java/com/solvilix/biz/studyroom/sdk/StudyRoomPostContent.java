/*
 * Model of a study room post as publishPost returns it; convertToPost() copies it into a
 * StudyRoomPost. The copy is shallow: the user, source, tags, structured content and original post
 * objects are shared by reference, not duplicated.
 */
package com.solvilix.biz.studyroom.sdk;

import android.support.annotation.Keep;

import com.solvilix.biz.model.ShareUrls;

import java.util.ArrayList;
import java.util.List;

@Keep
public class StudyRoomPostContent {
    public String id;                                   //动弹id
    public StudyRoomUserData user;                      //动弹作者
    public StudyRoomPostSource source;                  //动弹来源
    public String digest;                               //动弹概述内容
    public String title;                                //动弹标题
    public List<StudyRoomPostImageUrl> imagesUrls;      //动弹包含的图片信息
    public int numRepost;                               //动弹转发数目
    public int numComment;                              //动弹回复数目
    public int numVote;                                 //动弹点赞数目
    public String createdAt;                            //动弹创建时间
    public String updatedAt;                            //动弹更新时间
    public StudyRoomShareUrls shareUrls;                         //动弹分享链接
    public StudyRoomShareText shareText;                //动弹分享文案
    public List<StudyRoomTag> tags;                     //动弹的标签
    public int postType;                                //动弹的类型
    public String content;                              //动弹内容
    public StudyRoomStructure structuralContent;        //动弹结构化内容
    public StudyRoomRepost originalPost;                //转发原文信息
    public int status;                                  //动弹状态
    public boolean isVoted;                             //当前用户是否已点赞

    /**
     * Copies field by field. shareUrls, shareText and content are not assigned here, so the
     * returned post carries none of those values from this object.
     */
    public StudyRoomPost convertToPost() {
        StudyRoomPost post = new StudyRoomPost();
        post.id = id;
        post.user = user;
        post.source = source;
        post.digest = digest;
        post.title = title;
        // A null image list becomes a new empty ArrayList, so post.imagesUrls is never null after
        // conversion. A non-null list is the same object in both models, and changes through one
        // show in the other.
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
        // tags is assigned as it is, so unlike imagesUrls it may still be null on the post.
        post.tags = tags;
        post.postType = postType;
        post.originalPost = originalPost;
        post.isVoted = isVoted;
        post.status = status;
        post.structuralContent = structuralContent;
        return post;
    }
}
