/*
 * View contract for the self-test screen; SelftestContent carries the text, the optional audio
 * item, the autoplay flag and the learning status in a single showPhrase call.
 */
package com.solvilix.words.phrase.learning.selftest.view;

import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.words.common.media.download.DownloadItem;
import com.solvilix.words.phrase.learning.view.LearningStates;

public interface SelftestView extends SBMvpViewContract<Object> {

    void showPhrase(SelftestContent content);

    void setAnswerVisible(boolean visible);

    void stopAudio();


    class SelftestContent {

        public String text;

        public DownloadItem audio;

        public boolean autoPlay;

        public LearningStates.LearningStateHelper status;
    }
}
