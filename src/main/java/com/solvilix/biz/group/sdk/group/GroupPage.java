package com.solvilix.biz.group.sdk.group;

/** A page of groups (activity, newest, ranking, by tag or type). */
public class GroupPage {
    public int total;
    public java.util.List<Group> teams;
}
