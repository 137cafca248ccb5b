package com.solvilix.words.learning.main.view;

import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.words.learning.main.contract.ActionView;

/**
 * The answer panel of the recognition step: known/unknown buttons, or the detail button once the
 * word is answered, and the switch to listening mode.
 */
public interface ProgressBarView extends LoadingView2<ActionView> {

    void showRecognitionButtons();

    void showDetailButton();

    void setVisible(boolean visible);

    void setListenVisible(boolean visible);
}
