package com.solvilix.words.learning.main.view;

import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.words.learning.main.contract.ReviewView;

import java.util.List;

/**
 * 例句视图
 *
 */
public interface ExampleView extends LoadingView2<ReviewView> {

    void setDefaultBackground();

    void setGrayBackground();

    /**
     * 显示例句
     *
     * @param sentence
     * @param translation
     */
    void showExample(String sentence, String translation, boolean innerWord, boolean bold);

    /**
     * 播放音频
     *
     * @param fileNames
     * @param baseFolder
     */
    void playAudio(List<String> fileNames, String baseFolder);

    /**
     * setVisible shows or hides the whole view; setSectionVisible sets visibility and expanded
     * state of a section in one call.
     */
    void setVisible(boolean visible);

    void setSectionVisible(boolean visible, boolean expanded);

    /**
     * 播放例句资源下载动画
     */
    void startDownloadAnimation();

    /**
     * 停止播放
     */
    void stopAudio();

    /**
     * ListenViewImpl calls this through its focusExample method.
     */
    void focusPasswordInput();

    /**
     * 设置当前句子播放完毕
     */
    void stopPlayAnimation();

    /**
     * 当前句子是否展示
     * @return
     */
    boolean isVisible();
}
