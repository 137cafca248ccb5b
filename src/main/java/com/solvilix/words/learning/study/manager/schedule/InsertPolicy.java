/*
 * Decides whether a finished source goes back into the queue and where.
 */
package com.solvilix.words.learning.study.manager.schedule;

import com.solvilix.words.learning.study.manager.ISource;

public interface InsertPolicy {

    int getInsertPosition(SourceQueue sourceQueue, ISource source);

    boolean isInsertable(ISource source);
}
