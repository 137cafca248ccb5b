/*
 * Marker contract for the self-test presenter; it adds nothing to the base presenter contract.
 */
package com.solvilix.words.phrase.learning.selftest.presenter;

import com.solvilix.biz.common.mvp3.PresenterContract;

public interface SelftestPresenter extends PresenterContract {
}
