/*
 * Contract for counting how many sources of each class exist and how many times each source state
 * occurs.
 */
package com.solvilix.words.learning.study.manager;

public interface StateCounter {

    void setSourceCount(Class<? extends ISource> cls, int count);

    int getSourceCount(Class<? extends ISource> cls);

    int getStateCount(ISourceState state);

    void increaseStateCount(ISourceState state);

    void decreaseStateCount(ISourceState state);

}
