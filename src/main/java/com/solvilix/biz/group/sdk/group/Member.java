package com.solvilix.biz.group.sdk.group;

/** The user's membership: the team (group) they belong to; in a team's member list, the user and their points. */
public class Member {
    public Team team;
    public com.solvilix.biz.group.sdk.forum.ForumAuthor user;
    public int points;

    public static class Team {
        public long id;
        public String name;
    }
}
