/*
 * Keeps sources that still need learning in a pending list and the rest in a learned list, and
 * builds word groups as sources are taken. next removes the head: a barrier flushes the group
 * buffer and the call moves on, a group triggers a barrier check, and a plain source is recorded
 * as learned and buffered. The buffer inserts each finished WordGroupSource at the head, so a
 * group can come out of the queue next. size, isEmpty and get see only the pending list.
 */
package com.solvilix.words.learning.study.manager.schedule;

import com.solvilix.biz.misc.image.TraceHelper;
import com.solvilix.words.learning.study.manager.ISource;
import com.solvilix.words.learning.study.manager.ISourceGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NormalSourceQueue implements SourceQueue {
    private LinkedList<ISource> pendingSources;
    private LinkedList<ISource> learnedSources;

    private BarrierInserter barrierInserter;
    private WordGroupBuffer groupBuffer;

    public NormalSourceQueue() {
        pendingSources = new LinkedList<>();
        learnedSources = new LinkedList<>();

        barrierInserter = new BarrierInserter();
        groupBuffer = new WordGroupBuffer();
    }

    @Override
    public int size() {
        return pendingSources.size();
    }

    @Override
    public boolean isEmpty() {
        return pendingSources.isEmpty();
    }

    @Override
    public void clear() {
        pendingSources.clear();
        learnedSources.clear();
    }

    @Override
    public ISource next() {
        return takeNext();
    }

    @Override
    public void insert(int position, ISource source) {
        insertSource(position, source);
    }

    @Override
    public void add(ISource source) {
        insertSource(pendingSources.size(), source);
    }

    @Override
    public void addAll(List<ISource> sources) {
        if (sources == null || sources.isEmpty()) {
            return;
        }
        for (int index = 0, count = sources.size(); index < count; index++) {
            ISource source = sources.get(index);
            insertSource(pendingSources.size(), source);
        }
        // Runs once after the whole batch, so a batch holding fewer than seven pending sources
        // ends with a barrier that closes the last group.
        barrierInserter.insertBarriers(this, null);
    }

    @Override
    public ISource get(int position) {
        return pendingSources.get(position);
    }

    @Override
    public void remove(ISource source) {
        pendingSources.remove(source);
    }

    @Override
    public List<ISource> getLearnedSources() {
        return new ArrayList<>(learnedSources);
    }

    @Override
    public List<ISource> getPendingSources() {
        return new ArrayList<>(pendingSources);
    }

    private ISource takeNext() {
        // LinkedList.removeFirst throws NoSuchElementException on an empty list, so callers check
        // isEmpty first.
        ISource source = pendingSources.removeFirst();
        assert source.needLearn();

        if (source instanceof EmptyBarrier) {
            //如果源标记为barrier,则立即创建新的source group
            groupBuffer.bufferSource(this, source);
            // Recursion moves past the barrier, so it is never returned to the caller.
            source = takeNext();
        } else if (source instanceof ISourceGroup) {
            //如果当前为group,插入后续的barrier
            barrierInserter.insertBarriers(this, source);
        } else {
            //如果当前为普通source,加入learned列表
            learnedSources.addLast(source);
            //并且加入buffer
            groupBuffer.bufferSource(this, source);
        }

        return source;
    }

    private void insertSource(int position, ISource source) {
        // A duplicate is traced but still inserted.
        if (pendingSources.contains(source)) {
            TraceHelper.traceEvent("NormalSourceQueue", "mUnprocessedSourceList.contains(source) : " + source.toString());
        }
        // Removing from learned first keeps a re-inserted source in only one list; a source that
        // no longer needs learning is appended to learned and the position is ignored.
        learnedSources.remove(source);
        if (source.needLearn()) {
            pendingSources.add(position, source);
        } else {
            learnedSources.add(source);
        }
    }

}
