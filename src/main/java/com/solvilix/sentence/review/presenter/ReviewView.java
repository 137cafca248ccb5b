package com.solvilix.sentence.review.presenter;

/**
 * What the review screen asks of its presenter: the session's start and end, the answer timer,
 * the recording's playback and the back key.
 */
public interface ReviewView {

    void startReview();

    void release();

    void handleBack();

    void resetTimer();

    void pauseTimer();

    void playSound(String path);

    void stopSound();

    int getPlaybackPosition();

    boolean isPlaying();
}
