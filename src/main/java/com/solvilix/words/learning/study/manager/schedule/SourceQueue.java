/*
 * Contract for the scheduling queue: indexed access, insertion and removal, taking the next
 * source, and its pending and learned lists.
 */
package com.solvilix.words.learning.study.manager.schedule;

import com.solvilix.words.learning.study.manager.ISource;

import java.util.List;

public interface SourceQueue {
    int size();

    void clear();

    boolean isEmpty();

    ISource next();

    ISource get(int index);

    void insert(int index, ISource source);

    void add(ISource source);

    void addAll(List<ISource> sources);

    void remove(ISource source);

    List<ISource> getLearnedSources();

    List<ISource> getPendingSources();
}
