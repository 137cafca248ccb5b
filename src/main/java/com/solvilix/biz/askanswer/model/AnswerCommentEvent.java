/*
 * Set once through the constructor and never changed, since it has no setters: an answer id paired
 * with its comment count.
 */
package com.solvilix.biz.askanswer.model;

/** Posted when an answer's comment count changes. */
public class AnswerCommentEvent {
    private String answerId;
    private int commentCount;

    public AnswerCommentEvent(String answerId, int commentCount) {
        this.answerId = answerId;
        this.commentCount = commentCount;
    }

    public String getAnswerId() {
        return answerId;
    }

    public int getCommentCount() {
        return commentCount;
    }
}
