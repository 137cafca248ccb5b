package com.solvilix.biz.group.sdk.forum;

/** The author of a forum post. */
public class ForumAuthor {
    public long id;
    public String username;
    public String nickname;
    public String avatar;
}
