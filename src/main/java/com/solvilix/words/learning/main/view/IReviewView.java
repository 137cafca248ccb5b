/*
 * Declares what a presenter sets on this screen: progress visibility and loading, a title taken
 * from the Title enum, completed and finished states, the current word, reset, and
 * focusPasswordInput. It extends the raw LoadingView2, so it fixes no component type.
 */
package com.solvilix.words.learning.main.view;

import com.solvilix.biz.common.presenter.LoadingView2;

/**
 * 背诵界面view
 */
public interface IReviewView extends LoadingView2 {
    void setProgressVisible(boolean visible);

    void showLoading();

    void setTitle2(IReviewView.Title title);

    void showCompleted();

    void showFinished();

    void showWord(final String content);

    void reset();
    void focusPasswordInput();

    /**
     * Each constant holds its display label, and toString returns it. String concatenation or
     * String.valueOf on a constant therefore yields the label, not the constant name.
     */
    public static enum Title {
        TITLE_PREVIEW("预习模式"),
        TITLE_SELF_PERCEIVED("自评模式"),
        TITLE_RECALL("回忆模式"),
        TITLE_EXPLORE("探索模式"),
        TITLE_SPELL("拼写模式"),
        TITLE_SUMMAR("小结模式"),
        TITLE_TEST("测试模式"),
        TITLE_NORMAL("词海学习"),
        TITLE_LISTEN("听词模式");

        private String title;

        Title(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return title;
        }
    }
}
