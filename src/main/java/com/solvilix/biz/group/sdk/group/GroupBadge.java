package com.solvilix.biz.group.sdk.group;

/** A badge a group can be awarded. */
public class GroupBadge {
    public int id;
    public String title;
}
