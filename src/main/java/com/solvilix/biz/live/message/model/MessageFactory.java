/*
 * Turns one history entry into a list item. The message kind picks the model class, and whether
 * the sender's id equals the current user's picks the even or odd view-type code. A quoted reply,
 * when present, becomes a second model of the matching class but gets no type code of its own.
 */
package com.solvilix.biz.live.message.model;

import com.solvilix.biz.live.sdk.LiveMessage;

import org.apache.commons.lang.StringUtils;

public class MessageFactory {

    public static MessageItem create(LiveMessage liveMessage, String userId) {
        int type;
        BaseMessage message;

        // 偶数为自己发送的消息，奇数为他人发送的消息
        if (liveMessage.msg.isImage()) {
            type = StringUtils.equals(liveMessage.msg.userId, userId)
                    ? 22
                    : 21;
            message = new ImageMessage(liveMessage.msg);
        } else if (liveMessage.msg.isAudio()) {
            type = StringUtils.equals(liveMessage.msg.userId, userId)
                    ? 20
                    : 19;
            message = new AudioMessage(liveMessage.msg);
        } else if (liveMessage.msg.isText()) {
            type = StringUtils.equals(liveMessage.msg.userId, userId)
                    ? 18
                    : 17;
            message = new TextMessage(liveMessage.msg);
        } else {
            type = StringUtils.equals(liveMessage.msg.userId, userId)
                    ? 24
                    : 23;
            message = new UnsupportedMessage(liveMessage.msg);
        }

        // Replies use the same kind checks in the same order. Any kind that is not image, audio or
        // text falls through to UnsupportedMessage.
        BaseMessage replyMessage = null;
        if (liveMessage.replyMsg != null) {
            if (liveMessage.replyMsg.isImage()) {
                replyMessage = new ImageMessage(liveMessage.replyMsg);
            } else if (liveMessage.replyMsg.isAudio()) {
                replyMessage = new AudioMessage(liveMessage.replyMsg);
            } else if (liveMessage.replyMsg.isText()) {
                replyMessage = new TextMessage(liveMessage.replyMsg);
            } else {
                replyMessage = new UnsupportedMessage(liveMessage.replyMsg);
            }
        }

        return new MessageItem(type, message, replyMessage);
    }

}
