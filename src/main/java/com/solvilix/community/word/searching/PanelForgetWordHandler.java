/*
 * Handles the answer to marking the searched word forgotten. On success the forget button is
 * hidden if the fragment is still attached, and any error message is toasted.
 */
package com.solvilix.community.word.searching;

import android.view.View;

import com.google.gson.JsonObject;
import com.solvilix.http.ModelResponseHandler;

import java.util.List;

/** The word is marked forgotten: its forget button goes. */
class PanelForgetWordHandler extends ModelResponseHandler {

    private final WordSearchingPanelFragment fragment;

    PanelForgetWordHandler(WordSearchingPanelFragment fragment) {
        super(JsonObject.class);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<Object> data) {
        // The answer's data is not read; success alone hides the button.
        if (fragment.isAttached()) {
            fragment.forgetButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(Exception e) {
        fragment.showToast(e.getMessage());
    }
}
