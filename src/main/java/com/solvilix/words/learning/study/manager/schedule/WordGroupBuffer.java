/*
 * Collects word sources taken from the queue and packs them into a WordGroupSource inserted at the
 * queue head. A group is flushed when a barrier arrives, when the seventh word is buffered, or
 * when the queue has no pending sources left after a word. Other source types, groups included,
 * are ignored.
 */
package com.solvilix.words.learning.study.manager.schedule;

import android.support.annotation.Nullable;

import com.solvilix.words.learning.study.manager.ISource;
import com.solvilix.words.learning.study.manager.source.group.WordGroupSource;
import com.solvilix.words.learning.study.manager.source.word.WordSource;

import java.util.ArrayList;
import java.util.List;

/**
 * source buffer
 * <p>
 * 1. 仅缓存word source
 * 2. 遇到barrier或队列为空时，生成word source group
 * 3. 当buffer数量等于7时，直接生成word source group
 */
class WordGroupBuffer {
    private List<ISource> pendingWords;

    public WordGroupBuffer() {
        pendingWords = new ArrayList<>();
    }

    @Nullable
    public void bufferSource(SourceQueue sourceQueue, ISource source) {
        assert source.needLearn();

        if (source instanceof EmptyBarrier) {
            flushGroup(sourceQueue);
        } else if (source instanceof WordSource) {
            pendingWords.add(source);
            if (sourceQueue.isEmpty() || pendingWords.size() == 7) {
                flushGroup(sourceQueue);
            }
        }
    }

    private void flushGroup(SourceQueue sourceQueue) {
        WordGroupSource wordGroupSource = new WordGroupSource();
        // The group gets a copy, so clearing the buffer afterwards leaves the group's list intact.
        wordGroupSource.setSourceList(new ArrayList<ISource>(pendingWords));
        pendingWords.clear();
        sourceQueue.insert(0, wordGroupSource);
    }
}
