package com.solvilix.words.learning.main.view;

import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.words.learning.main.contract.SpellingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 小结题进入视图
 *
 */
public interface SummaryView extends LoadingView2<SpellingView> {

    /**
     * 显示小结概要
     *
     * @param data 小结概要信息
     */
    void showSummary(SummaryData data);

    /**
     * 将例句中的相关的级联词汇
     * 替换成中文释义
     *
     * @param word
     * @param sense
     */
    void showDefinition(String word, String sense);

    /**
     * 设置是否可见
     */
    void setVisible(boolean visible);

    /**
     * 隐藏概要
     */
    void hideSummary();

    /**
     * 清空显示内容
     */
    void clearSummary();

    /**
     * The interface declares this with no arguments and no return value; what it does is up to the
     * implementation.
     */
    void focusPasswordInput();

    /**
     * 小结概要信息
     */
    public class SummaryData {

        /**
         * items is never null on a new instance; it starts as an empty list.
         */
        public boolean expanded;
        public List<SummaryItem> items = new ArrayList<SummaryItem>();

        /**
         * SummaryItem is a non-static inner class, so it needs an enclosing instance: create it
         * with data.new SummaryItem().
         */
        public class SummaryItem {
            public String label;
            public boolean sentence;
            /**
             * meanings starts as an empty list, not null.
             */
            public List<String> meanings = new ArrayList<String>();
            public String partOfSpeech;
            public String text;
            public boolean highlighted;
        }
    }
}
