/*
 * Receives the cue to show; SubtitleView implements it and accepts null.
 */
package com.solvilix.tools.media.widget.subtitle;

/**
 * 字幕显示容器
 */
public interface CueSink {
    void setCue(Cue cue);
}
