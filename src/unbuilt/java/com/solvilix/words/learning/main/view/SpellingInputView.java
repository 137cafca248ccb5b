package com.solvilix.words.learning.main.view;

import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.words.learning.main.contract.HintView;
import com.solvilix.words.misc.helper.SoundPlayer;

public interface SpellingInputView extends LoadingView2<HintView> {

    void showPronunciation(String pronunciation);

    void setEnabled(boolean enabled);

    void showAnswer(String answer);

    void clearInput();

    void showKeyboard();

    void setVisible(boolean visible);

    void setHint(String hint);

    /**
     * Uses the same SoundPlayer.PlaybackCallback type as ListenView.
     */
    void setPlaybackCallback(SoundPlayer.PlaybackCallback callback);
}
