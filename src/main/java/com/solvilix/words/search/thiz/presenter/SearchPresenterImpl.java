/*
 * Coordinates the search screen by building four child presenters (lookup, detail, translation and
 * list), each given its own view, a model or null, and the shared event bus. It also registers two
 * routes. The ResultHandler route chooses which part shows a lookup result, and the SearchAction
 * route shows a Search in the detail part. Every display path leaves exactly one of the detail,
 * list and translation containers visible. The child presenters are destroyed together in
 * onDestroy.
 */
package com.solvilix.words.search.thiz.presenter;

import android.text.TextUtils;

import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.model.Search;
import com.solvilix.tools.mvp.model.IMvpModel;
import com.solvilix.words.search.detail.presenter.impl.SearchWordDetailPresenterImpl;
import com.solvilix.words.search.detail.presenter.impl.SearchWordListPresenterImpl;
import com.solvilix.words.search.detail.presenter.impl.SearchWordSummaryPresenterImpl;
import com.solvilix.words.search.detail.model.SearchWordDetailModelImpl;
import com.solvilix.words.search.detail.view.impl.SearchWordDetailViewImpl;
import com.solvilix.words.search.detail.view.impl.SearchWordListViewImpl;
import com.solvilix.words.search.detail.view.impl.SearchWordTranslationViewImpl;
import com.solvilix.words.search.lookup.presenter.WordLookupPresenter;
import com.solvilix.words.search.lookup.model.SearchWordLookupModelImpl;
import com.solvilix.words.search.lookup.view.SearchWordLookupViewImpl;
import com.solvilix.words.search.thiz.view.SearchView;
import com.solvilix.words.search.thiz.view.SearchWordViewImpl;

public class SearchPresenterImpl extends SBMvpPresenter<IMvpModel, SearchView> implements SearchPresenter {

    private SearchWordViewImpl searchView;

    private WordLookupPresenter lookupPresenter;
    private SearchWordLookupViewImpl lookupView;

    private SearchWordDetailPresenterImpl detailPresenter;
    private SearchWordDetailViewImpl detailView;

    private SearchWordSummaryPresenterImpl translationPresenter;
    private SearchWordTranslationViewImpl translationView;

    private SearchWordListPresenterImpl listPresenter;
    private SearchWordListViewImpl listView;

    @Override
    protected void onCreate() {
        // The cast assumes the activity supplied a SearchWordViewImpl, which is the view
        // SearchWordActivity passes in.
        searchView = (SearchWordViewImpl) getView(SearchView.class);

        // Shows a lookup result in the part that fits it; false when nothing was found
        addRoute(new ResultHandler() {
            @Override
            public Boolean create(ResultPair result) {
                // The checks run in a fixed order: a missing definition shows a toast and returns
                // false, and any non-empty translation is shown before defines is even looked at.
                if (result.definition == null) {
                    searchView.showToast("没有找到结果");
                    return false;
                }

                if (!TextUtils.isEmpty(result.definition.translated)) {
                    showTranslation(result);
                    return true;
                }

                // An empty defines list is treated like no result, with the same toast and a false
                // return.
                if (result.definition.defines.isEmpty()) {
                    searchView.showToast("没有找到结果");
                    return false;
                }

                // Exactly one define opens the detail part directly; two or more, for example
                // three, go to the list part.
                if (result.definition.defines.size() == 1) {
                    showSingleDefinition(result);
                } else {
                    showDefinitionList(result);
                }
                return true;
            }
        });

        // Both route bodies read detailPresenter, listView and the other fields assigned further
        // down, so they must not run before onCreate returns. Unlike the result paths, this one
        // leaves the lookup ad's visibility unchanged.
        addRoute(new SearchAction() {
            @Override
            public Object create(Object arg) {
                // Any argument that is not a Search throws ClassCastException here.
                Search search = (Search) arg;
                detailPresenter.setSearch(search);
                listView.setContainerVisible(false);
                detailView.setContainerVisible(true);
                translationView.setContainerVisible(false);
                return null;
            }
        });


        lookupView = getView(SearchWordLookupViewImpl.class);
        lookupPresenter = new WordLookupPresenter();
        lookupPresenter.setView(lookupView);
        lookupPresenter.setModel(new SearchWordLookupModelImpl());
        lookupPresenter.setEventBus(getEventBus());
        lookupPresenter.create();
        // onPrepare is called only after create has finished for the lookup presenter.
        lookupPresenter.onPrepare();

        detailView = getView(SearchWordDetailViewImpl.class);
        detailPresenter = new SearchWordDetailPresenterImpl();
        detailPresenter.setModel(new SearchWordDetailModelImpl());
        detailPresenter.setView(detailView);
        detailPresenter.setEventBus(getEventBus());
        detailPresenter.create();

        translationView = getView(SearchWordTranslationViewImpl.class);
        translationPresenter = new SearchWordSummaryPresenterImpl();
        translationPresenter.setView(translationView);
        // The translation and list presenters get no model; their data arrives through
        // showTranslation and showDefinition.
        translationPresenter.setModel(null);
        translationPresenter.setEventBus(getEventBus());
        translationPresenter.create();

        listView = getView(SearchWordListViewImpl.class);
        listPresenter = new SearchWordListPresenterImpl();
        listPresenter.setView(listView);
        listPresenter.setModel(null);
        listPresenter.setEventBus(getEventBus());
        listPresenter.create();
    }

    private void showSingleDefinition(ResultHandler.ResultPair result) {
        // The result handler calls this only when defines holds exactly one entry, so index 0 is
        // that entry.
        detailPresenter.setSearch(result.definition.defines.get(0));
        listView.setContainerVisible(false);
        lookupView.setAdVisible(false);
        detailView.setContainerVisible(true);
        translationView.setContainerVisible(false);
    }

    private void showDefinitionList(ResultHandler.ResultPair result) {
        listPresenter.showDefinition(result.definition, result.text);
        listView.setContainerVisible(true);
        lookupView.setAdVisible(false);
        detailView.setContainerVisible(false);
        translationView.setContainerVisible(false);
    }

    private void showTranslation(ResultHandler.ResultPair result) {
        translationPresenter.showTranslation(result.definition, result.text);
        listView.setContainerVisible(false);
        lookupView.setAdVisible(false);
        detailView.setContainerVisible(false);
        translationView.setContainerVisible(true);
    }

    @Override
    protected void onDestroy() {
        // Every child presenter created in onCreate is destroyed here.
        lookupPresenter.destroy();
        detailPresenter.destroy();
        translationPresenter.destroy();
        listPresenter.destroy();
    }
}
