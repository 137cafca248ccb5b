package com.solvilix.words.model;

/**
 * Counts of today's reviews by state, as ProgressBarData shows them.
 */
public class ReviewStat {
    private int total;
    private int init;
    private int success;
    private int failure;
    private int recognition;

    public int getTotal() {
        return total;
    }

    public int getInit() {
        return init;
    }

    public int getSuccess() {
        return success;
    }

    public int getFailure() {
        return failure;
    }

    public int getRecognition() {
        return recognition;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void clear() {
        total = init = success = failure = recognition = 0;
    }

    /** Counts one review more at its status: 0 new, 1 known, 2 or 4 vague, 3 failed. */
    public void incLevelByReviewStatus(int status) {
        add(status, 1);
    }

    /** Counts one review less at its status, as incLevelByReviewStatus maps it. */
    public void decLevelByReviewStatus(int status) {
        add(status, -1);
    }

    private void add(int status, int delta) {
        switch (status) {
            case 0:
                init = Math.max(0, init + delta);
                break;
            case 1:
                success = Math.max(0, success + delta);
                break;
            case 3:
                failure = Math.max(0, failure + delta);
                break;
            case 2:
            case 4:
                recognition = Math.max(0, recognition + delta);
                break;
            default:
                break;
        }
    }

    /** A copy of the counts as they stand now, for a wrapper to carry. */
    public ReviewStat getData() {
        ReviewStat data = new ReviewStat();
        data.total = total;
        data.init = init;
        data.success = success;
        data.failure = failure;
        data.recognition = recognition;
        return data;
    }
}
