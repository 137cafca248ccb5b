/*
 * Text message model whose text is the raw content string. ReplyTextViewHolder parses it as HTML.
 */
package com.solvilix.biz.live.message.model;

import com.solvilix.biz.live.sdk.LiveMessage;

public class TextMessage extends BaseMessage {

    public String text;

    public TextMessage(LiveMessage.Msg msg) {
        super(msg);
        this.text = msg.content;
    }

}
