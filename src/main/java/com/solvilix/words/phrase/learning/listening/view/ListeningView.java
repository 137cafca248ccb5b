/*
 * Sets the contract for the listening panel: show a ListeningData bundle, switch the panel on or
 * off, and stop its audio.
 */
package com.solvilix.words.phrase.learning.listening.view;

import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.words.common.media.download.DownloadItem;
import com.solvilix.words.phrase.learning.view.LearningStates;

public interface ListeningView extends SBMvpViewContract<Object> {

    void stopPlayback();

    void showListening(ListeningView.ListeningData data);

    void setVisible(boolean show);

    /**
     * A null audio makes the panel's play taps stop the player without playing anything.
     */
    class ListeningData {
        public DownloadItem audio;
        public LearningStates.LearningStateHelper phrase;
    }
}
