package com.solvilix.biz.group.sdk.group;

/** The user's membership: the team (group) they belong to. */
public class Member {
    public Team team;

    public static class Team {
        public long id;
        public String name;
    }
}
