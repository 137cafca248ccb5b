/*
 * Holds two group flags, new topics and broadcasts, and turns them into a GroupNotifyInfo for
 * callers.
 */
package com.solvilix.community.model;

public class GroupNotify {

    private boolean hasNewTopic;
    private boolean hasBroadcast;

    public boolean hasNewTopic() {
        return hasNewTopic;
    }

    public void setHasNewTopic(boolean hasNewTopic) {
        this.hasNewTopic = hasNewTopic;
    }

    public boolean hasBroadcast() {
        return hasBroadcast;
    }

    public void setHasBroadcast(boolean hasBroadcast) {
        this.hasBroadcast = hasBroadcast;
    }

    /**
     * Builds a new GroupNotifyInfo from both flags, with hasBroadcast mapped to its notice flag;
     * the values are copied, so later setter calls here don't change it.
     */
    public GroupNotifyInfo getInfo(){
        GroupNotifyInfo info = new GroupNotifyInfo();
        info.setHasNotice(hasBroadcast);
        info.setHasNewTopic(hasNewTopic);
        return info;
    }
}
