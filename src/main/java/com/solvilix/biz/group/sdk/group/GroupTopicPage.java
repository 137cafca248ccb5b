package com.solvilix.biz.group.sdk.group;

/** A page of a group's threads. */
public class GroupTopicPage {
    public int total;
    public java.util.List<com.solvilix.biz.group.sdk.forum.TopicThread> objects;
}
