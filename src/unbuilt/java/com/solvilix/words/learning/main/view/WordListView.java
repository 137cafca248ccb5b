package com.solvilix.words.learning.main.view;

import android.view.View;

import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.words.learning.main.contract.ScoreView;
import com.solvilix.words.learning.main.view.impl.WordListViewImpl;

import java.util.List;

/**
 * 单词列表视图
 *
 */
public interface WordListView extends LoadingView2<ScoreView> {

    /**
     * Returns the Android View that holds the content, so callers can place or measure it
     * directly.
     */
    View getContentView();

    /**
     * 显示内容
     *
     * @param summaries
     * @param expanded
     */
    void showSummaries(List<WordListViewImpl.WordSummary> summaries, boolean expanded);
}
