package com.solvilix.words.learning.wordstudy.presenter;

import com.solvilix.biz.common.mvp3.PresenterContract;
import com.solvilix.words.learning.wordstudy.model.WordStudyModel;
import com.solvilix.words.learning.wordstudy.view.WordStudyView;

/**
 * 学习页面的 Presenter
 */
public interface WordStudyPresenter extends PresenterContract<WordStudyModel, WordStudyView>{
    /**
     * 注册路由并初始化 View
     */
    void start();
}
