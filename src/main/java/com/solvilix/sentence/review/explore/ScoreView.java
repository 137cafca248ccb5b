/*
 * Declares the score view contract and two small value holders, ReviewProgress and ScoreResult.
 * Neither holder has setters, so in the code shown their values stay as the constructor set them.
 */
package com.solvilix.sentence.review.explore;

import com.solvilix.biz.common.BizCore;
import com.solvilix.yase.ScoreModel;

/**
 * Contract for the score view. Its presenter adds recording, playback, choice-mode and first-time
 * hint state on top of the shared host operations.
 */
public interface ScoreView extends BasePresenter {

    void setPresenter(Presenter presenter);

    interface Presenter extends BasePresenter.Host {

        boolean isChoiceMode();

        void clearFirstHint();

        boolean isFirstScratch();

        void openAppSettings();

        void submitAnswer(String word, int quality);

        void setChoiceMode(boolean choiceMode);

        void cancelRecording();

        void stopRecording();

        boolean isRecording();

        void playRecording();

        void skip();

        boolean isSkipped();

        boolean isAnswered();

        boolean isFirstHint();

        void clearFirstScratch();

    }

    /**
     * Level paired with a step inside that level.
     */
    class ReviewProgress extends BizCore {

        private int level;
        private int step;

        /**
         * Starts at step 0; new ReviewProgress(2) equals new ReviewProgress(2, 0) in its getters.
         */
        public ReviewProgress(int level) {
            this.level = level;
            this.step = 0;
        }

        public ReviewProgress(int level, int step) {
            this.level = level;
            this.step = step;
        }

        public int getLevel() {
            return level;
        }

        public int getStep() {
            return step;
        }

    }

    /**
     * Points scored out of a total, with an optional ScoreModel.
     */
    class ScoreResult extends BizCore {

        private int points;
        private ScoreModel model;
        private int total;

        /**
         * Leaves the model null, so getModel returns null for results built this way.
         */
        public ScoreResult(int points, int total) {
            this.points = points;
            this.total = total;
        }

        public ScoreResult(int points, int total, ScoreModel model) {
            this.points = points;
            this.total = total;
            this.model = model;
        }

        public int getPoints() {
            return points;
        }

        public ScoreModel getModel() {
            return model;
        }

        public int getTotal() {
            return total;
        }

    }

}
