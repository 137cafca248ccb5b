/*
 * Handles the answer to changing which Collins sense a learning uses. The progress dialog is
 * hidden either way. On success, the chosen definition's sense_id becomes the search's senseId,
 * and the sense list is redrawn so its check moves there.
 */
package com.solvilix.community.word.searching;

import com.solvilix.http.DataResponseHandler;
import com.solvilix.words.model.Collins;

import java.util.List;

/** The learning learns the chosen sense now: it is marked among the senses. */
class PanelSenseUpdateHandler extends DataResponseHandler {

    private final WordSearchingPanelFragment fragment;
    private final Collins.Definition definition;

    PanelSenseUpdateHandler(WordSearchingPanelFragment fragment, Collins.Definition definition) {
        this.fragment = fragment;
        this.definition = definition;
    }

    @Override
    public void onSuccess(List<Object> data) {
        fragment.hideProgressDialog();
        if (fragment.isAttached() && fragment.search != null) {
            // The server's data is not read; the definition given at construction decides the new
            // sense.
            fragment.search.senseId = definition.sense_id;
            fragment.wordPanel.showDefinitions(fragment.definitions, fragment.search.senseId);
        }
    }

    @Override
    public void onError(Exception e) {
        fragment.hideProgressDialog();
        fragment.showToast(e.getMessage());
    }
}
