package com.solvilix.words.learning.study.presenter.listener;

/**
 * Taps on the listening card: the control bar's buttons and the word's and the tip's audio.
 */
public interface ListenPresenter {

    void onSwitchClick();

    void onKnownClick();

    void onUnknownClick();

    void onGreenClick();

    void onAudioClick();

    void onTipAudioClick();
}
