package com.solvilix.biz.group.sdk.forum;

/** One post of a thread (its opening post or a reply), with the thread it belongs to. */
public class TopicDetail {
    public long id;
    public String body;
    public String time;
    public ForumAuthor author;
    public TopicThread thread;
    /** The group of a group thread's post. */
    public com.solvilix.biz.group.sdk.group.Group team;
    /** The author of the post that this one replies to. */
    public ForumAuthor post_to;
}
