/*
 * Declares a definition display with a background reset and visibility, extending the raw
 * LoadingView2.
 */
package com.solvilix.words.learning.main.view;

import com.solvilix.biz.common.presenter.LoadingView2;

public interface WordSoundView extends LoadingView2 {

    void showDefinition(String text);

    void resetBackground();

    void setVisible(boolean visible);
}
