/*
 * Adds no members; it binds the detail view to SearchWordDetailPresenter as the type that receives
 * its click events.
 */
package com.solvilix.words.search.detail.view;

import com.solvilix.tools.mvp.view.IMvpView;
import com.solvilix.words.search.detail.presenter.SearchWordDetailPresenter;

public interface SearchWordDetailView extends IMvpView<SearchWordDetailPresenter> {
}
