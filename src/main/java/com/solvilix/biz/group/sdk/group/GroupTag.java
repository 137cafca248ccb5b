package com.solvilix.biz.group.sdk.group;

/** A tag groups are filed under. */
public class GroupTag {
    public int id;
    public String name;
}
