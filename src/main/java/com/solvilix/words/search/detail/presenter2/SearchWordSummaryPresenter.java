/*
 * Marker contract for the summary presenter; it adds no methods.
 */
package com.solvilix.words.search.detail.presenter2;

import com.solvilix.tools.mvp.presenter.IMvpPresenter;

public interface SearchWordSummaryPresenter extends IMvpPresenter {
}
