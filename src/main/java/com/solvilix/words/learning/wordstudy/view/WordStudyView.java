/*
 * Lists what the word-study presenter can ask the screen to do: open check-in or study, close,
 * show offline progress or a hint, show learning counts, and switch the data area and the book
 * cover between loading, retry and content. User actions go back through WordStudyEventListener.
 */
package com.solvilix.words.learning.wordstudy.view;

import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.words.home.main.standard.view.learning.LearningView;
import com.solvilix.words.learning.wordstudy.presenter.WordStudyEventListener;

public interface WordStudyView extends SBMvpViewContract<WordStudyEventListener> {

    void openCheckin();

    void showProgress(Integer progress);

    void showProgressHint(String hintText);

    /**
     * 更新学习进度
     *
     * @param progress 学习进度
     */
    void showLearningState(LearningView.Progress progress);

    void openStudy();

    void loadBookCover(String url);

    void close();

    void finishRefresh();

    void showDataLoading();

    void showRetry();

    void showBookCover();

    void showBookRetry();
}
