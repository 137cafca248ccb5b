/*
 * A singleton over SearchApi on the default SBClient host. Each call passes the raw request
 * through the inherited handleResponseObservable, which returns the answer as an Observable of
 * JsonElement.
 */
package com.solvilix.biz.common.api.client;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBClient;
import com.solvilix.biz.common.api.SearchApi;

import rx.Observable;

/**
 * A looked-up word's learning: getLearningProgress adds the vocabulary to learning (the answer
 * holds the learning id), getLearning forgets that learning again.
 */
public class LearningService extends BaseApiService {

    private static LearningService instance = null;

    private SearchApi searchApi;

    public static synchronized LearningService getInstance(Context context) {
        if (instance == null) {
            instance = new LearningService(
                    SBClient.getInstance(context).getClient().create(SearchApi.class));
        }
        return instance;
    }

    public LearningService(SearchApi searchApi) {
        this.searchApi = searchApi;
    }

    public Observable<JsonElement> getLearningProgress(long vocabularyId) {
        // The argument is the vocabulary id, while getLearning needs the learning id read from
        // this answer.
        return handleResponseObservable(searchApi.addVocabulary(vocabularyId));
    }

    public Observable<JsonElement> getLearning(long learningId) {
        // The second argument is always the literal 1.
        return handleResponseObservable(searchApi.forgetVocabulary(learningId, 1));
    }
}
