/*
 * Pairs a long id with a TopicThread as an event value; TopicListFragment's event handler checks
 * the id and inserts the thread into its list.
 */
package com.solvilix.biz.forum.event;

import com.solvilix.biz.common.BizCore;
import com.solvilix.biz.group.sdk.forum.TopicThread;

public class TopicEvent extends BizCore {
    private long topicId;
    private TopicThread thread;

    public TopicEvent(long topicId, TopicThread thread) {
        super();
        this.topicId = topicId;
        this.thread = thread;
    }

    public long getTopicId() {
        return topicId;
    }

    public TopicThread getThread() {
        return thread;
    }
}
