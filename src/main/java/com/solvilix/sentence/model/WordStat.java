package com.solvilix.sentence.model;

/**
 * Today's sentences counted by review status, as the stat bar shows them: 9 finished (cyan),
 * 3, 2 and 1 the steps passed (deep, mid and light cyan), 0 new (white), 7 failed (orange).
 */
public class WordStat {

    private final int[] counts = new int[10];
    private int total;

    public void reset() {
        java.util.Arrays.fill(counts, 0);
        total = 0;
    }

    public void increaseStatus(int status) {
        counts[status]++;
    }

    public void decreaseStatus(int status) {
        counts[status]--;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getWhiteCount() {
        return counts[0];
    }

    public int getLightCyanCount() {
        return counts[1];
    }

    public int getMidCyanCount() {
        return counts[2];
    }

    public int getDeepCyanCount() {
        return counts[3];
    }

    public int getOrangeCount() {
        return counts[7];
    }

    public int getCyanCount() {
        return counts[9];
    }
}
