package com.solvilix.words.learning.main.view;

import com.solvilix.biz.common.presenter.LoadingView2;

public interface WordSoundView extends LoadingView2 {

    /**
     * setSoundPath is a separate call from playSound, so it can be called before playback.
     */
    void playSound();

    void setSoundPath(String path);

    void setVisible(boolean visible);
}
