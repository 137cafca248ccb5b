/*
 * Sets the contract for the hint panel: the caller fills it with one HintData bundle, switches its
 * example and definition sections and the whole panel on or off, and stops its audio.
 */
package com.solvilix.words.phrase.learning.hint.view;

import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.words.common.media.download.DownloadItem;
import com.solvilix.words.phrase.learning.view.LearningStates;

public interface HintDisplay extends SBMvpViewContract<Object> {

    void setVisible(boolean show);

    void showHint(HintData hintData);

    void setSectionVisibility(boolean showEnglish, boolean showChinese, boolean showDefinition);

    void stopPlaying();

    /**
     * A plain value bundle filled by the caller. A null contentAudio or exampleAudio hides that
     * speaker icon in HintViewImpl, and tapping it then only stops playback.
     */
    class HintData {
        public boolean autoPlay;
        public String title;
        public String exampleEn;
        public String exampleCn;
        public String definition;
        public LearningStates.LearningStateHelper learningState;

        public DownloadItem contentAudio;
        public DownloadItem exampleAudio;
    }
}
