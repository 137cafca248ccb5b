/*
 * Contract for the choice screen: the presenter pushes ChoiceData in, toggles the panel and stops
 * audio, while option picks flow back through ChoiceListener.
 */
package com.solvilix.words.phrase.learning.choice.view;

import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.words.phrase.learning.choice.presenter.ChoiceListener;
import com.solvilix.words.phrase.learning.view.LearningStates;

import java.util.List;

public interface ChoiceView extends SBMvpViewContract<ChoiceListener> {

    void showChoice(ChoiceData data);

    void setContentVisible(boolean visible);

    void stopAudio();

    class ChoiceData {
        public String content;
        public List<String> options;
        /**
         * Zero-based position of the right answer within options.
         */
        public int answerIndex;
        public LearningStates.LearningStateHelper audio;
    }
}
