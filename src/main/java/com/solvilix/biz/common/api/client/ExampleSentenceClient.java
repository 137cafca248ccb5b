/*
 * Wraps the v3 example-sentence Retrofit api in a process-wide singleton and passes each call
 * through unchanged, so callers receive the api's own types.
 */
package com.solvilix.biz.common.api.client;

import android.content.Context;
import android.text.TextUtils;

import com.solvilix.base.http.SBClient;
import com.solvilix.biz.common.api.V3ExampleSentenceApi;

import java.util.List;

import rx.Observable;

/**
 * Example sentences of a vocabulary on the v3 host (bare bodies).
 */
public class ExampleSentenceClient {

    /**
     * getInstance creates this lazily under the class lock; the public constructor also accepts
     * any api instance directly.
     */
    private static ExampleSentenceClient instance = null;

    private V3ExampleSentenceApi api;

    public static synchronized ExampleSentenceClient getInstance(Context context) {
        if (instance == null) {
            instance = new ExampleSentenceClient(
                    SBClient.getInstanceV3(context).getClient().create(V3ExampleSentenceApi.class));
        }
        return instance;
    }

    public ExampleSentenceClient(V3ExampleSentenceApi api) {
        this.api = api;
    }

    public Observable<List<V3ExampleSentenceApi.ExampleData>> getExampleSentence(String vocabularyId) {
        return api.fetchExampleSentence(vocabularyId);
    }

    /**
     * The ids go out as one comma-separated query value.
     */
    public Observable<List<V3ExampleSentenceApi.ExampleData>> getExampleSentencesByIds(List<String> ids) {
        // The ids "3" and "7" go out as "3,7"; an empty list sends an empty string.
        return api.fetchExampleSentenceByIds(TextUtils.join(",", ids));
    }

    public Observable<V3ExampleSentenceApi.ExampleResponse> getExtExampleSentence(String vocabularyId, int page, int ipp) {
        // page and ipp go to the api as given, without any range check.
        return api.fetchExtExampleSentence(vocabularyId, page, ipp);
    }
}
