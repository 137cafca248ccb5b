/*
 * Model for message kinds with no dedicated layout. It carries only the shared sender and time
 * fields.
 */
package com.solvilix.biz.live.message.model;

import com.solvilix.biz.live.sdk.LiveMessage;

public class UnsupportedMessage extends BaseMessage {

    public UnsupportedMessage(LiveMessage.Msg msg) {
        super(msg);
    }

}
