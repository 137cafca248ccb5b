package com.solvilix.biz.askanswer.model;

/** Posted when an answer's vote changes, with the new state and count. */
public class AnswerVoteEvent {
    private String answerId;
    private boolean votedUp;
    private int voteCount;

    public AnswerVoteEvent(String answerId, boolean votedUp, int voteCount) {
        this.answerId = answerId;
        this.votedUp = votedUp;
        this.voteCount = voteCount;
    }

    public String getAnswerId() {
        return answerId;
    }

    public boolean isVotedUp() {
        return votedUp;
    }

    public int getVoteCount() {
        return voteCount;
    }
}
