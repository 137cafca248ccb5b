/*
 * Empty contract that the answer sheet presenter implements, adding nothing to PresenterContract.
 */
package com.solvilix.biz.exam.assistant.main.common.answersheet.presenter;

import com.solvilix.biz.common.mvp3.PresenterContract;

public interface AnswerSheetContract extends PresenterContract {
}
