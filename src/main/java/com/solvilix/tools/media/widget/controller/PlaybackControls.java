package com.solvilix.tools.media.widget.controller;

/**
 * 控制播放的操作
 */

public interface PlaybackControls {

    /**
     * 显示播放按钮
     */
    void showPlayButton();

    /**
     * 显示重播按钮
     */
    void showReplayButton();

    /**
     * 隐藏播放按钮
     */
    void hidePlayButton();

    /**
     * 更新进度
     *
     * @param positionMs 当前播放进度，单位为毫秒
     * @param durationMs 视频时长，单位为毫秒
     */
    void updateProgress(long positionMs, long durationMs);
}
