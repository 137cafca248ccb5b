/*
 * Marker contract for the detail presenter; it adds no methods.
 */
package com.solvilix.words.search.detail.presenter2;

import com.solvilix.biz.common.mvp3.PresenterContract;

public interface SearchWordDetailPresenter extends PresenterContract {
}
