package com.solvilix.biz.elevator.task.vocabulary.presenter;

import com.solvilix.biz.common.mvp3.PresenterContract;

/**
 * 词汇训练整体页面需要实现的接口
 */

public interface VocabularyPageView extends PresenterContract {
}
