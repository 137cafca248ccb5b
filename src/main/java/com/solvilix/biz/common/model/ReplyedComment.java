package com.solvilix.biz.common.model;

/** A reply to one of the user's comments: who replied, what, and on which article. */
public class ReplyedComment {
    public long id;
    public long articleId;
    public String articleTitle;
    public String content;
    public String createdAt;
    public FootprintCommentPage.User user;
}
