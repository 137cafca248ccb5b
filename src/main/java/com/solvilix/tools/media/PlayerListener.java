package com.solvilix.tools.media;

/**
 * Playback callbacks tied to a MediaRequest. onProgress reports the current position and the total
 * duration together; onBuffering reports both the start and end of buffering.
 */
public interface PlayerListener {

    /**
     * video prepared
     */
    void onPrepared(MediaRequest request);


    /**
     * video playing completed
     */
    void onCompleted(MediaRequest request);

    /**
     * @param position current position
     * @param duration total duration
     */
    void onProgress(long position, long duration);

    /**
     * video first started
     */
    void onStarted(MediaRequest request);

    /**
     * video playing error
     *
     * @param e throwable
     */
    void onError(Throwable e);

    /**
     * video buffering
     *
     * @param isBuffering buffering start or end
     */
    void onBuffering(boolean isBuffering);
}
