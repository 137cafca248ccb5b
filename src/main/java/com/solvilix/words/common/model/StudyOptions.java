/*
 * Holds study option values: an on/off switch, a daily limit and a reviewed count. Each setter
 * returns this so calls chain, and no setter checks ranges, so negative limits or counts are
 * stored as given.
 */
package com.solvilix.words.common.model;

public class StudyOptions {

    private boolean enabled;

    private int dailyLimit;

    private int reviewedCount;

    public boolean isEnabled() {
        return enabled;
    }

    public StudyOptions setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public int getDailyLimit() {
        return dailyLimit;
    }

    public StudyOptions setDailyLimit(int dailyLimit) {
        this.dailyLimit = dailyLimit;
        return this;
    }

    public int getReviewedCount() {
        return reviewedCount;
    }

    public StudyOptions setReviewedCount(int reviewedCount) {
        this.reviewedCount = reviewedCount;
        return this;
    }
}
