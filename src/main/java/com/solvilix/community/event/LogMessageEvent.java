package com.solvilix.community.event;

import com.solvilix.biz.common.model.LogMessage;

/** A log message handed to LogService for upload. */
public class LogMessageEvent {

    private final LogMessage message;

    public LogMessageEvent(LogMessage message) {
        this.message = message;
    }

    public LogMessage getMessage() {
        return message;
    }
}
