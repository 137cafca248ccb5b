/*
 * No-op ControllerListener, so a listener can extend it and override only the callbacks it needs.
 */
package com.solvilix.tools.media.widget.controller;

/**
 * 控制器事件监听器的空实现
 */

public class ControllerListenerAdapter implements ControllerView.ControllerListener {

    @Override
    public void onControlsVisibilityChanged(int visibility) {

    }

    @Override
    public void onSeek(long positionMs) {

    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onChineseSubtitleChanged(boolean enabled) {

    }

    @Override
    public void onEnglishSubtitleChanged(boolean enabled) {

    }

    @Override
    public void onFullScreenChanged(boolean isFullScreenMode) {

    }
}
