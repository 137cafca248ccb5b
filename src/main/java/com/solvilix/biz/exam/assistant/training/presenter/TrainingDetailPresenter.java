package com.solvilix.biz.exam.assistant.training.presenter;

import com.solvilix.biz.common.mvp3.PresenterContract;
import com.solvilix.biz.common.mvp3.UserMvpModel;
import com.solvilix.biz.exam.assistant.training.view.TrainingDetailView;

/**
 * Presenter for the training detail screen. TrainingDetailActivity calls loadDetail once, right
 * after create().
 */
public interface TrainingDetailPresenter extends PresenterContract<UserMvpModel, TrainingDetailView> {

    /**
     * 加载训练书籍信息
     * @param bookId 当前书籍Id
     * @param exerciseBookId  训练书籍Id
     * @param partType  训练类型 : 阅读 - 听力
     * @param examId 当前题目Id
     */
    void loadDetail(String bookId, long exerciseBookId, int partType, String examId);
}
