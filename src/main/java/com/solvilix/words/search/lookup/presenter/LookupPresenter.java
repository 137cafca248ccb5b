/*
 * Contract type for the word lookup presenter, adding nothing to PresenterContract.
 */
package com.solvilix.words.search.lookup.presenter;

import com.solvilix.biz.common.mvp3.PresenterContract;

public interface LookupPresenter extends PresenterContract {
}
