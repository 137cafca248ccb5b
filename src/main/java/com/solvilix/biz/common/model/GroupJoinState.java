package com.solvilix.biz.common.model;

/** Whether the user has ever joined a group, and whether they are in one now. */
public class GroupJoinState {
    public boolean joined;
    public boolean inTeam;
}
