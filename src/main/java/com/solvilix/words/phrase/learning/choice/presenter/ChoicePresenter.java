/*
 * Presenter contract for the choice screen, adding nothing to PresenterContract.
 */
package com.solvilix.words.phrase.learning.choice.presenter;

import com.solvilix.biz.common.mvp3.PresenterContract;

public interface ChoicePresenter extends PresenterContract {
}
