package com.solvilix.community.model;

import com.solvilix.model.Model;

/**
 * What is new in the user's group (GroupNotify.getInfo): notices and new topics;
 * UserGroupActivity's notify_info extra.
 */
public class GroupNotifyInfo extends Model {

    private boolean hasNotice;
    private boolean hasNewTopic;

    public boolean hasNotice() {
        return hasNotice;
    }

    public void setHasNotice(boolean hasNotice) {
        this.hasNotice = hasNotice;
    }

    public void setHasNewTopic(boolean hasNewTopic) {
        this.hasNewTopic = hasNewTopic;
    }
}
