/*
 * Holds one word's learning state: a status code, per-stage review counts, a flag, creation and
 * update timestamps, the word's detail bundle and study options. Most setters return this so calls
 * can be chained, but setCreatedAt and setUpdatedAt return void.
 */
package com.solvilix.words.common.model;

/**
 * 记忆数据类
 *
 * <p>此类用于维护一个单词的记忆数据.</p>
 */
public class LearningRecord {

    /**
     * 单词记忆状态
     */
    private int status;

    /**
     * 单词各环节的复习计数
     */
    private ReviewCounter counter;

    /**
     * 标记
     */
    private boolean flagged;

    /**
     * 记录创建日期
     */
    private long createdAt;

    /**
     * Last update time, stored and read as a plain long with no unit fixed here.
     */
    private long updatedAt;

    /**
     * Bundle of the word detail data.
     */
    private WordDetailBundle bundle;

    /**
     * 学习选项
     */
    private StudyOptions options;

    // getters & setters

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns this, so a status and a flag can be set in one chained expression.
     */
    public LearningRecord setStatus(int status) {
        this.status = status;
        return this;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public LearningRecord setFlagged(boolean flagged) {
        this.flagged = flagged;
        return this;
    }

    public ReviewCounter getCounter() {
        return counter;
    }

    public LearningRecord setCounter(ReviewCounter counter) {
        this.counter = counter;
        return this;
    }

    public WordDetailBundle getBundle() {
        return bundle;
    }

    public LearningRecord setBundle(WordDetailBundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public StudyOptions getOptions() {
        return options;
    }

    public LearningRecord setOptions(StudyOptions options) {
        this.options = options;
        return this;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Status 0 marks the record as new; any other status value, negative included, counts as not
     * new.
     */
    public boolean isNew() {
        return status == 0;
    }
}
