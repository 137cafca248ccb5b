package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

/**
 * One word's learning result waiting to be synced: its review id, new status, retention and the
 * seconds spent on it.
 */
public class ReviewSyncData extends Model {
    private long id;
    private int reviewStatus;
    private int retention;
    private long deltaSeconds;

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

    public int getRentention() {
        return retention;
    }

    public void setRetention(int retention) {
        this.retention = retention;
    }

    public long getDeltaSeconds() {
        return deltaSeconds;
    }

    public void setDeltaSeconds(long deltaSeconds) {
        this.deltaSeconds = deltaSeconds;
    }
}
