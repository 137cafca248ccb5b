/*
 * Contract for the word screen presenter; it adds nothing to PresenterContract.
 */
package com.solvilix.biz.wordsearching.presenter;

import com.solvilix.biz.common.mvp3.PresenterContract;

public interface WordSearchingPresenter extends PresenterContract {

}
