package com.solvilix.biz.message.sdk;

/** Which kinds of message are waiting: system messages, messages from users. */
public class MessageNotify {
    private boolean hasSysSms;
    private boolean hasUserSms;

    public boolean isHasSysSms() {
        return hasSysSms;
    }

    public void setHasSysSms(boolean hasSysSms) {
        this.hasSysSms = hasSysSms;
    }

    public boolean isHasUserSms() {
        return hasUserSms;
    }

    public void setHasUserSms(boolean hasUserSms) {
        this.hasUserSms = hasUserSms;
    }
}
