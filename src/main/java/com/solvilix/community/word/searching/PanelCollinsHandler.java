/*
 * Handles a Collins answer. The first Collins object's definitions are appended to the fragment's
 * shared definitions list, and the whole list is redrawn with the current search's senseId
 * checked.
 */
package com.solvilix.community.word.searching;

import com.solvilix.http.ModelResponseHandler;
import com.solvilix.words.model.Collins;

import java.util.List;

/** The word's Collins senses, kept and shown with the one it learns marked. */
class PanelCollinsHandler extends ModelResponseHandler {

    private final WordSearchingPanelFragment fragment;

    PanelCollinsHandler(WordSearchingPanelFragment fragment, Class<Collins> modelClass) {
        super(modelClass);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<Object> data) {
        if (!fragment.isAttached() || fragment.search == null || data.isEmpty()) {
            return;
        }
        Collins collins = (Collins) data.get(0);
        if (collins.definitions != null) {
            // addAll appends rather than replaces, so rows already in the list stay and the new
            // ones follow them.
            fragment.definitions.addAll(collins.definitions);
            fragment.wordPanel.showDefinitions(fragment.definitions, fragment.search.senseId);
        }
    }

    @Override
    public void onError(Exception e) {
        fragment.showToast(e.getMessage());
    }
}
