package com.solvilix.biz.group.sdk.forum;

/** One post of a thread (its opening post or a reply), with the thread it belongs to. */
public class TopicDetail {
    public long id;
    public String body;
    public String time;
    public ForumAuthor author;
    public TopicThread thread;
}
