package com.solvilix.words.learning.main.view;

import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.words.learning.main.contract.listener.ReviewResultListener;

import java.util.List;

/**
 * 复习结果视图
 * 显示复习的正确率、单词组概要
 *
 */
public interface ReviewResultView extends LoadingView2<ReviewResultListener> {

    /**
     * 显示复习的正确率
     *
     * @param score
     * @param duration
     * @param title
     */
    void showResult(int score, long duration, String title);

    /**
     * 显示复习的单词概要
     *
     * @param fresh
     * @param due
     */
    void showResults(List<String> fresh, List<String> due);

    /**
     * 设置可见
     */
    void setVisible(boolean visible);

    /**
     * 隐藏结果
     */
    void hideResults();

    /**
     * 清除结果
     */
    void clearResults();

    /**
     * 提示需要重试
     */
    void showRetry();
}
