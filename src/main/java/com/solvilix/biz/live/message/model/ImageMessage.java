package com.solvilix.biz.live.message.model;

import com.solvilix.biz.live.sdk.LiveMessage;

import java.util.List;

/**
 * An image message of a live room: the first of the urls in its meta.
 */
public class ImageMessage extends BaseMessage {

    public String imageUrl;

    public ImageMessage(LiveMessage.Msg msg) {
        super(msg);
        List<String> urls = msg.meta == null ? null : (List<String>) msg.meta.get("urls");
        this.imageUrl = urls == null || urls.isEmpty() ? null : urls.get(0);
    }
}
