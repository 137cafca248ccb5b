/*
 * Implements each PlaybackListener callback as a no-op, so subclasses override only the events
 * they need.
 */
package com.solvilix.biz.exam.assistant.common.media.audio;

/**
 * Description 监听某个播放器
 */
public class AudioPlayerAdapter implements PlaybackListener {
    @Override
    public void onItemStarted(AudioItem item) {

    }

    @Override
    public void onItemCompleted(AudioItem item) {

    }

    @Override
    public void onPlaybackFinished() {

    }

    @Override
    public void onProgress(Progress progress) {

    }

    @Override
    public void onError(Throwable e) {

    }
}
