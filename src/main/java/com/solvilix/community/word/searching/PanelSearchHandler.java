package com.solvilix.community.word.searching;

import com.solvilix.community.model.Search;
import com.solvilix.http.ModelResponseHandler;

import java.util.List;

/**
 * The answer of the panel's search: the word shown (and its examples loaded if they wait for it),
 * or the server's message, such as a word it doesn't know. An answer to a search that a later one
 * replaced is dropped.
 */
class PanelSearchHandler extends ModelResponseHandler {

    private final WordSearchingPanelFragment fragment;

    PanelSearchHandler(WordSearchingPanelFragment fragment, Class<Search> modelClass) {
        super(modelClass);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<Object> data) {
        if (fragment.searchRequest != this || !fragment.isAttached()) {
            return;
        }
        fragment.hideIndicator();
        fragment.search = (Search) data.get(0);
        fragment.showWord();
        if (fragment.searchPending) {
            fragment.searchPending = false;
            fragment.loadExamples();
        }
        if (fragment.callback != null) {
            fragment.callback.onDone(true);
        }
    }

    @Override
    public void onError(Exception e) {
        if (fragment.searchRequest != this || !fragment.isAttached()) {
            return;
        }
        fragment.hideIndicator();
        fragment.searchPending = false;
        fragment.showError(e.getMessage());
    }
}
