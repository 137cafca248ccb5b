package com.solvilix.biz.group.sdk.group;

/** A group (team) as the server sends and takes it at creation. */
public class Group {
    public long id;
    public int teamType;
    public String privyCode;
    public String name;
    public String description;
    public String motto;
    public String tags;
    public String emblemUrl;
    public String promotionPicUrl;
    public int rank;
    public com.solvilix.biz.group.sdk.forum.ForumAuthor leader;
    public String createTime;
}
