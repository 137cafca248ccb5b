package com.solvilix.words.learning.study.presenter.listener;

/**
 * Taps on the recognition card: the word's and the example's audio, the control bar's buttons and
 * the undo of a "too easy" mark.
 */
public interface RecognitionEventListener {

    void onWordAudioClick();

    void onSwitchClick();

    void onKnownClick();

    void onUnknownClick();

    void onGreenClick();

    void onMeaningModeGreenClick();

    void onExampleAudioClick();

    void onRepealClick();
}
