package com.solvilix.biz.group.sdk.group;

/** A notice of the user's group. */
public class GroupNotice {
    public long id;
    public String content;
}
