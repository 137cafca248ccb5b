package com.solvilix.words.learning.main.view;

import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.words.learning.main.contract.ActionView;

public interface ProgressBarView extends LoadingView2<ActionView> {
    void showBar();

    void hideBar();

    void setBarVisible(boolean visible);

    /**
     * The parameter is named visible, but this method sets the enabled state.
     */
    void setBarEnabled(boolean visible);
}
