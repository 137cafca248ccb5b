/*
 * Contract for the standard main screen's view, adding no methods to PresenterContract.
 */
package com.solvilix.words.home.main.standard.contract;

import com.solvilix.biz.common.mvp3.PresenterContract;

public interface StandardMainView extends PresenterContract {
}
