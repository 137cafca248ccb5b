package com.solvilix.biz.exam.assistant.common.media.audio;

/** A failure to play an audio item, with the item it happened on. */
public class AudioPlayException extends Exception {

    public final AudioItem item;

    public AudioPlayException(Throwable cause, AudioItem item) {
        super(cause);
        this.item = item;
    }
}
