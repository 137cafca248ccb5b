/*
 * Each method forwards its context, id and callback unchanged to one inherited loader:
 * loadProgress goes to loadLearningProgress, and loadLearningData goes to loadLearning. Both
 * return nothing, so results arrive only through the callback.
 */
package com.solvilix.bay.biz.wordsearching.widget.api;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.bay.biz.wordsearching.widget.presenter2.WordSearchPresenter;

/**
 * The word panel's requests (presenter2's loaders) under the names BasePresenter calls.
 */
public class WordSearchApi extends WordSearchPresenter {

    public void loadProgress(Context context, long vocabularyId, ResultCallback<JsonElement> callback) {
        loadLearningProgress(context, vocabularyId, callback);
    }

    public void loadLearningData(Context context, long learningId, ResultCallback<JsonElement> callback) {
        loadLearning(context, learningId, callback);
    }
}
