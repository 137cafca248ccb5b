package com.solvilix.words.learning.main.view;

import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.words.learning.main.contract.SpellingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单词的例句视图
 *
 */
public interface SummaryView extends LoadingView2<SpellingView> {

    /**
     * 显示例句
     */
    void showSummary(SummaryData data);

    /**
     * Ends the word look-up in every example.
     */
    void stopAll();

    /**
     * 设置是否可见
     */
    void setVisible(boolean visible);

    /**
     * Plays the first example that has audio.
     */
    void playNext();

    /**
     * Opens the word's movie examples.
     */
    void openExampleList(String videoId, String word);

    /**
     * Clears and hides the examples and stops their audio.
     */
    void focusPasswordInput();

    /**
     * 例句信息
     */
    public class SummaryData {

        /**
         * items is never null on a new instance; it starts as an empty list.
         */
        public boolean hasExamples;
        public List<SummaryItem> items = new ArrayList<SummaryItem>();

        /**
         * SummaryItem is a non-static inner class, so it needs an enclosing instance: create it
         * with data.new SummaryItem().
         */
        public class SummaryItem {
            public String content;
            public String translation;
            public boolean hasAudio;
            public String audioUrl;
            public List<String> audioUrlList = new ArrayList<String>();
            public boolean fromExample;
        }
    }
}
