package com.solvilix.sentence.review.explore;

import com.solvilix.biz.misc.image.KeyboardVisibilityDetector;

/**
 * View with an integer progress setter. Its presenter also gives the keyboard detector and reports
 * whether the word search widget is showing.
 */
public interface AudioView extends BasePresenter {

    void setProgress(int progress);

    void setPresenter(Presenter presenter);

    interface Presenter extends BasePresenter.Host {

        KeyboardVisibilityDetector getKeyboardDetector();

        boolean isSearchShowing();

    }

}
