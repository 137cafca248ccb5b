/*
 * Event posted on the app's event bus after a word is added to learning, carrying the learning id
 * from the add reply.
 */
package com.solvilix.biz.wordsearching.event;

import com.solvilix.biz.common.BizCore;

public class LearningChangedEvent extends BizCore {

    private long learningId;

    public LearningChangedEvent(long learningId) {
        this.learningId = learningId;
    }
}
