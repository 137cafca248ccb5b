package com.solvilix.biz.exam.training.training.thiz.answersheet.presenter;

import com.solvilix.biz.common.mvp3.PresenterContract;

/**
 * 答案卡presenter接口
 */

public interface AnswerSheetPresenterContract extends PresenterContract {
}
