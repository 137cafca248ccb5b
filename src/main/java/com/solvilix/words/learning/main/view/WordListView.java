/*
 * Declares a word list that exposes its root view and shows SummaryListView items, expanded or
 * not, with ScoreView as its component type.
 */
package com.solvilix.words.learning.main.view;

import android.view.View;

import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.words.learning.main.contract.ScoreView;
import com.solvilix.words.learning.main.view.impl.SummaryListView;

import java.util.List;

/**
 * 单词列表视图
 *
 */
public interface WordListView extends LoadingView2<ScoreView> {

    View getRootView();

    /**
     * 显示内容
     *
     * @param summaries
     * @param expanded
     */
    void showSummaries(List<SummaryListView.SummaryItem> summaries, boolean expanded);
}
