/*
 * Audio message model that takes the first entry of the "urls" meta list as the playable address
 * and the "milliseconds" meta value as its length.
 */
package com.solvilix.biz.live.message.model;

import com.solvilix.biz.live.sdk.LiveMessage;

import java.util.List;

public class AudioMessage extends BaseMessage {

    public String audioUrl;
    public int duration;

    public AudioMessage(LiveMessage.Msg msg) {
        super(msg);
        // A missing or empty "urls" list leaves audioUrl null. ReplyAudioViewHolder then ignores
        // taps for it.
        this.audioUrl = firstUrl((List<String>) msg.meta.get("urls"));
        this.duration = ((Double) msg.meta.get("milliseconds")).intValue();
    }

    private String firstUrl(List<String> urls) {
        if (urls != null && !urls.isEmpty()) {
            return urls.get(0);
        }
        return null;
    }

    public AudioMessage() {

    }

}
