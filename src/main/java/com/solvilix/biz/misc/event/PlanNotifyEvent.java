package com.solvilix.biz.misc.event;

/** Posted when a plan's result notice is opened, with the notice's type. */
public class PlanNotifyEvent {

    private final String type;

    public PlanNotifyEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
