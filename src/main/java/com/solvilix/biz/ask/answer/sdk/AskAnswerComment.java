package com.solvilix.biz.ask.answer.sdk;

import com.solvilix.base.http.Model;

/**
 * A comment on an answer; vote is the user's own vote on it (0 like, 1 dislike, null none).
 */
public class AskAnswerComment extends Model {
    public String id;
    public String body;
    public String createdAt;
    public int numVoteUp;
    public Integer vote;
    public User user;

    public boolean isVotedUp() {
        return vote != null && vote == 0;
    }

    public boolean isVotedDown() {
        return vote != null && vote == 1;
    }

    public static class User extends Model {
        public long id;
        public String nickname;
        public String avatar;
    }
}
