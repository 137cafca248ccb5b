package com.solvilix.biz.group.sdk.group;

/** A page of groups found by a keyword. */
public class GroupSearchResult {
    public int total;
    public java.util.List<Group> teams;
}
