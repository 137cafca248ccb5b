package com.solvilix.words.learning.main.view;

import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.words.learning.main.contract.ProgressView;

import java.util.List;

/**
 * 单词的词根视图
 * 显示词根及其释义，未开通词根时显示开通入口
 *
 */
public interface ReviewResultView extends LoadingView2<ProgressView> {

    void hideRoots();

    /**
     * Shows the section with the entrance to the roots applet.
     */
    void showRoots();

    void setRoots(List<String> roots, List<String> meanings);

    /**
     * 设置可见
     */
    void setVisible(boolean visible);

    void openRootsMarket();

    void openRootDetail(int position, long reviewId, String root);
}
