package com.solvilix.community.word.searching;

import android.view.View;

import com.google.gson.JsonObject;
import com.solvilix.http.ModelResponseHandler;

import java.util.List;

/** The word is in the user's learning now: its learning id kept, the forget button and the way to the words app shown. */
class PanelAddWordHandler extends ModelResponseHandler {

    private final WordSearchingPanelFragment fragment;

    PanelAddWordHandler(WordSearchingPanelFragment fragment) {
        super(JsonObject.class);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<Object> data) {
        if (!fragment.isAttached() || fragment.search == null) {
            return;
        }
        fragment.search.learningId = ((JsonObject) data.get(0)).get("id").getAsLong();
        fragment.addButton.setVisibility(View.GONE);
        fragment.forgetButton.setVisibility(View.VISIBLE);
        fragment.wordAddedContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Exception e) {
        fragment.showToast(e.getMessage());
    }
}
