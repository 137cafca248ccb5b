/*
 * Immutable pairing of a view-type code with its message model and an optional quoted reply. The
 * two-argument constructor leaves the reply null, which ReplyMessageViewHolder shows as no quote
 * block.
 */
package com.solvilix.biz.live.message.model;

public class MessageItem {

    private int type;
    private BaseMessage message;
    private BaseMessage replyMessage;

    public MessageItem(int type, BaseMessage message) {
        this(type, message, null);
    }

    public MessageItem(int type, BaseMessage message, BaseMessage replyMessage) {
        this.type = type;
        this.message = message;
        this.replyMessage = replyMessage;
    }

    public int getType() {
        return type;
    }

    public BaseMessage getMessage() {
        return message;
    }

    public BaseMessage getReplyMessage() {
        return replyMessage;
    }
}
