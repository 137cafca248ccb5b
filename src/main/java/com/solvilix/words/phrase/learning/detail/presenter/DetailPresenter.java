/*
 * Presenter contract for the detail screen, adding nothing to PresenterContract.
 */
package com.solvilix.words.phrase.learning.detail.presenter;

import com.solvilix.biz.common.mvp3.PresenterContract;

public interface DetailPresenter extends PresenterContract {
}
