package com.solvilix.biz.common.constant;

/** Pronunciation the learner plays: American, British or none; type is its code in the API. */
public enum AudioType {
    US("us"), UK("uk"), MUTE("mute");

    public final String type;

    AudioType(String type) {
        this.type = type;
    }
}
