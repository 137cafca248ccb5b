/*
 * Empty presenter contract that HintPresenter implements, adding nothing to PresenterContract.
 */
package com.solvilix.words.phrase.learning.hint.presenter;

import com.solvilix.biz.common.mvp3.PresenterContract;

public interface HintView extends PresenterContract {
}
