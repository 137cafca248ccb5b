/*
 * Counts sources per class and occurrences per source state in two ArrayMaps, and treats missing
 * keys as zero.
 */
package com.solvilix.words.learning.study.manager;

import android.support.v4.util.ArrayMap;

import java.util.Map;

public class SourceStateCounter implements StateCounter {

    private Map<Class<? extends ISource>, Integer> sourceCounts = new ArrayMap<>();
    /**
     * Keys are ISourceState objects, so whether counts are kept apart or combined depends on those
     * objects' equals and hashCode.
     */
    private Map<ISourceState, Integer> stateCounts = new ArrayMap<>();

    @Override
    public void setSourceCount(Class<? extends ISource> cls, int count) {
        sourceCounts.put(cls, count);
    }

    @Override
    public int getSourceCount(Class<? extends ISource> cls) {
        Integer count = sourceCounts.get(cls);
        return count == null ? 0 : count;
    }

    @Override
    public int getStateCount(ISourceState state) {
        Integer count = stateCounts.get(state);
        return count == null ? 0 : count;
    }

    @Override
    public void increaseStateCount(ISourceState state) {
        int count = stateCounts.get(state) == null ? 0 : stateCounts.get(state);
        // Pre-increment stores the new value; for example, a missing state goes from 0 to 1.
        stateCounts.put(state, ++count);
    }

    @Override
    public void decreaseStateCount(ISourceState state) {
        int count = stateCounts.get(state) == null ? 0 : stateCounts.get(state);
        // The count never drops below zero, and decreasing a missing state still inserts it with
        // 0.
        if (count > 0) {
            count--;
        }
        stateCounts.put(state, count);
    }

    @Override
    public String toString() {
        return sourceCounts.toString() + "--" + stateCounts.toString();
    }
}
