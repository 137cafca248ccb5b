/*
 * Declares the example-sentence view. One call fills a sentence and its translation with two
 * flags, showExamples sets visibility and expansion, and the rest play a list of audio urls and
 * control that playback.
 */
package com.solvilix.words.learning.main.view;

import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.words.learning.main.contract.ReviewView;

import java.util.List;

/**
 * 例句视图
 *
 */
public interface ExampleView extends LoadingView2<ReviewView> {

    /**
     * 显示例句
     */
    void showWord(String sentence, String translation, boolean innerWord, boolean audioEnabled);

    /**
     * Shows or hides the example section, expanded or not.
     */
    void showExamples(boolean visible, boolean expanded);

    /**
     * 播放音频
     */
    void playAudios(List<String> urls, String url);

    /**
     * 停止播放
     */
    void stop();

    void pause();

    void resume();

    void reset();

    void hide();

    /**
     * 当前句子是否展示
     */
    boolean isShowing();

    /**
     * This is separate from showExamples; ListenViewImpl sets both whenever it switches its
     * control layout.
     */
    void setVisible(boolean visible);
}
