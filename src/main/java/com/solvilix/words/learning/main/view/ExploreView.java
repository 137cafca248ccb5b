/*
 * Declares the entry view of explore mode, which receives four lists (words, word translations,
 * sentences and sentence translations) plus loading and finished flags. Its component type is the
 * contract package's LoadingView2, not the base LoadingView2 that it extends.
 */
package com.solvilix.words.learning.main.view;

import com.solvilix.biz.common.presenter.LoadingView2;

import java.util.List;

/**
 * 探索题进入视图
 *
 */
public interface ExploreView extends LoadingView2<com.solvilix.words.learning.main.contract.LoadingView2> {

    /**
     * 显示探索模式词
     *
     * @param sentences
     * @param sentenceTranslations
     */
    void showWords(
            List<String> words,
            List<String> wordTranslations,
            List<String> sentences,
            List<String> sentenceTranslations);

    void setLoading(boolean isLoading);

    void setFinished(boolean isFinished);
}
