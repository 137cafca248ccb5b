package com.solvilix.words.learning.main.contract.listener;

import com.solvilix.base.mvp.Component;

/**
 * What the listening card's buttons ask of its presenter.
 */
public interface ListenContract extends Component {
    void refreshPronunciation();

    void refreshAudioList();

    /**
     * The word was recognised from its sound.
     */
    void judgeAnswer();

    /**
     * The word was not recognised: the next hint is shown.
     */
    void advanceStep();

    void markWrong();

    /**
     * Leaves listening mode.
     */
    void startRecognition();
}
