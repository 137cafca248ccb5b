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
}
