/*
 * Copies five counts out of a ReviewStat once at construction and exposes them through getters
 * only.
 */
package com.solvilix.words.model;

/**
 * 用来封装词汇复习结果的数据进度条显示的data
 */
public class ProgressBarData {

    private int sum;
    private int init;
    private int success;
    private int failure;
    private int recognition;

    /**
     * reviewStat must be non-null. The values are a snapshot, so later changes to the ReviewStat
     * are not reflected; sum comes from getTotal and the other four from their same-named getters.
     */
    public ProgressBarData(ReviewStat reviewStat) {
        this.sum = reviewStat.getTotal();
        this.init = reviewStat.getInit();
        this.success = reviewStat.getSuccess();
        this.failure = reviewStat.getFailure();
        this.recognition = reviewStat.getRecognition();
    }

    public int getInit() {
        return init;
    }

    public int getSum() {
        return sum;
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
