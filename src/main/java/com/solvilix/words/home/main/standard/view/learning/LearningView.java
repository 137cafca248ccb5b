/*
 * Contract between the learning presenter and its view, typed to MainActions. The view is told to
 * show progress, messages, loading, retry and finished states, and to refresh or move to a
 * position. Progress and Position are plain holders.
 */
package com.solvilix.words.home.main.standard.view.learning;

import com.solvilix.words.home.main.standard.advert.MainActions;
import com.solvilix.words.home.main.standard.view.MainView;

public interface LearningView extends MainView<MainActions> {

    void showProgress(Progress progress);

    void showMessage(String message);

    void finishRefresh();

    void showFinished();

    void hideContent();

    void setVisible(boolean visible);

    void refresh();

    void setPosition(Position position);

    void setProgress(int percent);

    void showLoading();

    void showRetry();
    void hideProgress();

    public static class Progress {

        public int count;
        /**
         * -1 marks an index that has not been set; Position.index uses the same convention.
         */
        public int wordIndex = -1;
        public int sentenceIndex = -1;
        public int paragraphIndex = -1;
        public int questionIndex = -1;
        public boolean finished = false;
        public int stepIndex = -1;
    }

    public static class Position {

        public int index = -1;
    }

}
