package com.solvilix.biz.group.sdk.group;

/** A page of a group's members. */
public class GroupUserPage {
    public int total;
    public java.util.List<Member> members;
}
