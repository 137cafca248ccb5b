/*
 * Presenter contract for the search screen over IMvpModel and SearchView.
 */
package com.solvilix.words.search.thiz.presenter;

import com.solvilix.biz.common.mvp3.PresenterContract;
import com.solvilix.tools.mvp.model.IMvpModel;
import com.solvilix.words.search.thiz.view.SearchView;

public interface SearchPresenter extends PresenterContract<IMvpModel, SearchView> {
}
