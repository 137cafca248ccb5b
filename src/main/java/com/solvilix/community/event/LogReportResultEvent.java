package com.solvilix.community.event;

import com.solvilix.biz.common.model.LogMessage;

import java.util.List;

/** The outcome of one upload of a batch of log messages (LogJob). */
public class LogReportResultEvent {

    private final boolean success;
    private final List<LogMessage> messages;

    public LogReportResultEvent(boolean success, List<LogMessage> messages) {
        this.success = success;
        this.messages = messages;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<LogMessage> getMessages() {
        return messages;
    }
}
