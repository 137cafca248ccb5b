package com.solvilix.biz.common.model;

/** The user's learning stats that the group screens read: the days checked in. */
public class UserStats {
    public int numCheckinDays;
}
