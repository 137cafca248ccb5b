/*
 * Mutable bean holding one review entry: id, review status, retention and a due timestamp.
 */
package com.solvilix.sentence.model;

public class ReviewRecord {

    private long id;
    private int reviewStatus;
    private int retention;
    /**
     * Kept as a long, unlike the string due date on Reviews.Review.
     */
    private long dueTimestamp;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(int reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public int getRetention() {
        return retention;
    }

    public void setRetention(int retention) {
        this.retention = retention;
    }

    public long getDueTimestamp() {
        return dueTimestamp;
    }

    public void setDueTimestamp(long dueTimestamp) {
        this.dueTimestamp = dueTimestamp;
    }
}
