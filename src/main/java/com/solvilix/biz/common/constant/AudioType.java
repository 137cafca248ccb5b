package com.solvilix.biz.common.constant;

/** Pronunciation the learner plays: American, British or none. */
public enum AudioType {
    US, UK, MUTE
}
