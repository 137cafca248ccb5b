package com.solvilix.community.event;

/** A notification of the given type has been seen, so its badge can be ignored. */
public class IgnoreNotifyEvent {

    public final int type;

    public IgnoreNotifyEvent(int type) {
        this.type = type;
    }
}
