/*
 * Callbacks through which AudioPlayer reports item start, item completion, end of the list,
 * periodic progress and errors.
 */
package com.solvilix.biz.exam.assistant.common.media.audio;

/**
 * Description 播放状态回调
 */
public interface PlaybackListener {

    void onItemStarted(AudioItem item);

    void onItemCompleted(AudioItem item);

    void onPlaybackFinished();

    void onProgress(PlaybackListener.Progress progress);

    void onError(Throwable e);

    class Progress {

        public int position;

        public int duration;

        /**
         * Stays 0 with the two-argument constructor; AudioPlayer fills it from the playlist's
         * current in-item position.
         */
        public int itemIndex;

        public Progress(int position, int duration) {
            this.position = position;
            this.duration = duration;
        }

        public Progress(int position, int duration, int itemIndex) {
            this(position, duration);
            this.itemIndex = itemIndex;
        }
    }
}
