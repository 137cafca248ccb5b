package com.solvilix.biz.group.sdk.forum;

/** A forum thread as lists show it; posts is its number of replies. */
public class TopicThread {
    public long id;
    public String title;
    public String latestPostTime;
    public long posts;
    public boolean sticky;
    public boolean isNew;
    public boolean activity;
    public boolean starred;
    public String topicPostImage;
    public Forum forum;
    public ForumAuthor author;
}
