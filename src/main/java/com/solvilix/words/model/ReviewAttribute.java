/*
 * Three filter values, a single-word flag, a status and a retention, set through setters that
 * return this so they chain, e.g. new
 * ReviewAttribute().setSingleWord(true).setStatus(2).setRetention(0). Fields that are never set
 * stay false and 0.
 */
package com.solvilix.words.model;

/**
 * 用来过滤选项的controller
 */
public class ReviewAttribute {

    private boolean isSingleWord;
    private int status;
    private int retention;

    public boolean isSingleWord() {
        return isSingleWord;
    }

    public ReviewAttribute setSingleWord(boolean singleWord) {
        isSingleWord = singleWord;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public ReviewAttribute setStatus(int status) {
        this.status = status;
        return this;
    }

    public int getRetention() {
        return retention;
    }

    public ReviewAttribute setRetention(int retention) {
        this.retention = retention;
        return this;
    }
}
