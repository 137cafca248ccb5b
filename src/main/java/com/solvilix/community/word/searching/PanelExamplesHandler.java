/*
 * Handles the examples answer. The fragment's examples list is replaced by the received items, and
 * the sense list is shown when the word has more than one sense. Then the examples are displayed.
 */
package com.solvilix.community.word.searching;

import com.solvilix.biz.common.model.Example;
import com.solvilix.http.ModelResponseHandler;

import java.util.List;

/** The word's examples, shown under it with its senses (a word of more than one sense). */
class PanelExamplesHandler extends ModelResponseHandler {

    private final WordSearchingPanelFragment fragment;

    PanelExamplesHandler(WordSearchingPanelFragment fragment, Class<Example> modelClass) {
        super(modelClass);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<Object> data) {
        // Only the request the fragment last stored in exampleRequest is applied, so an older,
        // slower answer cannot overwrite newer examples.
        if (fragment.exampleRequest != this || !fragment.isAttached() || fragment.search == null) {
            return;
        }
        fragment.examples.clear();
        for (Object example : data) {
            fragment.examples.add((Example) example);
        }
        if (fragment.search.numSense > 1) {
            fragment.wordPanel.showSenses();
        }
        fragment.showExamples(fragment.examples);
    }

    @Override
    public void onError(Exception e) {
        fragment.showToast(e.getMessage());
    }
}
