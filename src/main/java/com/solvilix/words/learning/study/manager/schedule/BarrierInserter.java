/*
 * Appends one EmptyBarrier to the pending queue when it holds fewer than seven sources that need
 * learning; an empty queue is left alone.
 */
package com.solvilix.words.learning.study.manager.schedule;

import com.solvilix.words.learning.study.manager.ISource;

class BarrierInserter {
    public void insertBarriers(SourceQueue sourceQueue, ISource source) {
        if (sourceQueue.isEmpty()) {
            return;
        }

        int count = 0;
        int totalPendingSources = sourceQueue.size();
        for (int index = 0; index < totalPendingSources; index++) {
            ISource nextSource = sourceQueue.get(index);
            // Barriers count as well, since their needLearn returns true.
            if (nextSource.needLearn()) {
                count += 1;
            }
            if (count >= 7) {
                return;
            }
        }

        sourceQueue.add(new EmptyBarrier());
    }
}
