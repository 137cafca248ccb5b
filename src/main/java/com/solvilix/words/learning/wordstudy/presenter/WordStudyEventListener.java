/*
 * Callbacks the presenter implements in its onCreate and hands to the view through
 * setEventListener, so the view can trigger presenter work.
 */
package com.solvilix.words.learning.wordstudy.presenter;

import com.solvilix.tools.mvp.Marker;

/**
 * 学习页面的 EventListener
 */
public interface WordStudyEventListener extends Marker {

    void refreshData();

    void onDismiss();

    void resetProgress();

    /**
     * 加载词书封面
     */
    void loadWordbookCover();

    /**
     * 重新加载学习页面
     */
    void reloadStudy();
}
