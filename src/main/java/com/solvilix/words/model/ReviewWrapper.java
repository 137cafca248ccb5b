/*
 * Holds one review item's state: an id, an integer status meant to be one of the constants below,
 * a readiness flag, and stat, data, attribute and sense-id values. Most setters return this so
 * several can be chained in one expression; setId and setSenseId return nothing.
 */
package com.solvilix.words.model;

public class ReviewWrapper {
    //正常状态
    public static final int NORMAL = 0;
    public static final int BLOCK = 1;
    public static final int FINISHED = 2;
    public static final int END = 3;
    public static final int ERROR = -1;
    private long reviewId;
    /**
     * Nothing checks this against the constants; a new instance starts at 0, which equals NORMAL,
     * so isNormalStatus is true until setStatus changes it.
     */
    private int status;
    //是否初始化完毕
    private boolean ready;
    //统计对象
    private ReviewStat stat;
    private ReviewData data;
    private ReviewAttribute attr;
    private long senseId;

    public void setId(long id) {
        this.reviewId = id;
    }

    public long getReviewId() {
        return reviewId;
    }

    public int getStatus() {
        return status;
    }

    public ReviewWrapper setStatus(int status) {
        this.status = status;
        return this;
    }

    public boolean isReady() {
        return ready;
    }

    public ReviewWrapper setReady(boolean ready) {
        this.ready = ready;
        return this;
    }

    public ReviewStat getStat() {
        return stat;
    }

    public ReviewWrapper setStat(ReviewStat stat) {
        this.stat = stat;
        return this;
    }

    public ReviewData getReviewData() {
        return data;
    }

    public ReviewWrapper setReviewData(ReviewData reviewData) {
        this.data = reviewData;
        return this;
    }

    public ReviewAttribute getAttr() {
        return this.attr;
    }

    public ReviewWrapper setAttr(ReviewAttribute attr) {
        this.attr = attr;
        return this;
    }

    public long getSenseId() {
        return senseId;
    }

    public void setSenseId(long senseId) {
        this.senseId = senseId;
    }

    public boolean isNormalStatus() {
        return status == NORMAL;
    }
}
