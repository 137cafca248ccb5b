package com.solvilix.biz.common.model;

import java.util.List;

/** A page of the comments on a footprint article, newest first. */
public class FootprintCommentPage {
    public int total;
    public List<Comment> comments;

    public static class Comment {
        public long id;
        public String content;
        public String createdAt;
        public User user;
    }

    public static class User {
        public long id;
        public String nickname;
        public String avatar;
    }
}
