/*
 * Common sender and time fields shared by every message model, copied from the raw message when
 * the model is built.
 */
package com.solvilix.biz.live.message.model;

import com.solvilix.biz.live.chat.TimeUtils;
import com.solvilix.biz.live.sdk.LiveMessage;

public abstract class BaseMessage {

    public String nickname;
    public String createdTime;
    public String avatarUrl;
    public int role;
    public String timestamp;

    public BaseMessage(LiveMessage.Msg msg) {
        this.nickname = msg.user.nickname;
        this.createdTime = TimeUtils.toLocalTime(msg.createdAt);
        this.avatarUrl = msg.user.avatar;
        this.role = msg.msgRole;
        // timestamp starts as the converted creation time, so hasTimestamp is true whenever that
        // conversion yields a non-empty string.
        this.timestamp = this.createdTime;
    }

    public boolean isTeacher() {
        // Only role value 2 counts as teacher. Every other value returns false.
        return role == 2;
    }

    public boolean hasTimestamp() {
        return timestamp != null && !timestamp.isEmpty();
    }

    public BaseMessage() {

    }

}
