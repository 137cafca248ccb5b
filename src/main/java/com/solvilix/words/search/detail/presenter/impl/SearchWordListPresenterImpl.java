/*
 * Fills the definition list from a VocabularyDefinition. Each defined word becomes an entry with
 * at most its first two Chinese definitions. The shown Search list is kept, so a tapped position
 * maps back to its Search, which is passed to the SearchModel presenter.
 */
package com.solvilix.words.search.detail.presenter.impl;

import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.model.Search;
import com.solvilix.tools.mvp.model.IMvpModel;
import com.solvilix.words.common.model.VocabularyDefinition;
import com.solvilix.words.search.detail.presenter2.SearchWordListPresenter;
import com.solvilix.words.search.detail.view.SearchWordListView;
import com.solvilix.words.search.detail.view.impl.SearchWordListViewImpl;
import com.solvilix.words.search.thiz.presenter.SearchModel;

import java.util.List;

/**
 * 释义列表
 */
public class SearchWordListPresenterImpl extends SBMvpPresenter<IMvpModel, SearchWordListView>
    implements SearchWordListPresenter {

    private SearchWordListViewImpl view;
    /**
     * The same list that was rendered, so list positions equal indexes here. It is null until
     * showDefinition runs.
     */
    private List<Search> words;

    @Override
    protected void onAttach() {
        view = (SearchWordListViewImpl) findView(SearchWordListView.class);
        view.setEventListener(new com.solvilix.words.search.detail.presenter.SearchWordListPresenter() {
            @Override
            public void onItemClick(int position) {
                SearchModel model = getPresenter(SearchModel.class);
                // The click is ignored when no SearchModel is reachable, nothing has been shown
                // yet, or the position is outside the list.
                if (model != null && SearchWordListPresenterImpl.this.words != null) {
                    if (position >= 0 && position < SearchWordListPresenterImpl.this.words.size()) {
                        model.create(SearchWordListPresenterImpl.this.words.get(position));
                    }
                }
            }
        });
    }

    @Override
    protected void onDetach() {
        view = null;
    }

    /**
     * Needs an attached view, since view is used without a null check. key becomes the heading
     * word.
     */
    public void showDefinition(VocabularyDefinition def, String key) {
        SearchWordListView.WordDetail detail = new SearchWordListView.WordDetail();
        detail.word = key;

        words = def.defines;
        for (Search search : def.defines) {
            SearchWordListView.WordEntry entry = new SearchWordListView.WordEntry();
            entry.word = search.content;
            // Stops at two or at the list size. For example, three definitions give the first two
            // and one gives one. pos goes to word and defn goes to meaning.
            for (int i = 0; i < 2 && i < search.definitions.cn.size(); i++) {
                Search.Definition definition = search.definitions.cn.get(i);
                SearchWordListView.WordDefinition wordDefinition = new SearchWordListView.WordDefinition();
                wordDefinition.word = definition.pos;
                wordDefinition.meaning = definition.defn;
                entry.definitions.add(wordDefinition);
            }
            detail.entries.add(entry);
        }
        view.showWordDetail(detail);
    }
}
