/*
 * Declares a word area with text, pronunciation, sound button visibility and playing state, a
 * retry playback callback, and helper toggling. QuizViewImpl fills this role with a
 * PronunciationView.
 */
package com.solvilix.words.learning.main.view;

import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.words.learning.main.contract.HintView;
import com.solvilix.words.misc.helper.SoundPlayer;

public interface SpellingInputView extends LoadingView2<HintView> {

    void setContent(String text);

    void setPronunciation(String text);

    void setSoundVisible(boolean visible);

    void setSoundPlaying(boolean playing);

    /**
     * Plays the sound at the url.
     */
    void setHint(String url);

    void setRetryListener(SoundPlayer.PlaybackCallback callback);

    /**
     * Stops the sound.
     */
    void showHelper();

    /**
     * Releases the sound player.
     */
    void hideHelper();
}
