/*
 * Declares a tip that shows a part of speech with its definitions, switches between a base and a
 * gray background, and toggles visibility.
 */
package com.solvilix.words.learning.main.view;

import com.solvilix.biz.common.presenter.LoadingView2;

public interface WordTipView extends LoadingView2 {
    void showDefinitions(String partOfSpeech, String definitions);
    void setBaseBackground();
    void setGrayBackground();
    void setVisible(boolean visible);
}
