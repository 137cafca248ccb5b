/*
 * Wraps the v3 vocabulary Retrofit api in a process-wide singleton created lazily under the class
 * lock. Each call passes its arguments through unchanged.
 */
package com.solvilix.biz.common.api.client;

import android.content.Context;
import android.text.TextUtils;

import com.solvilix.base.http.SBClient;
import com.solvilix.biz.common.api.V3VocabularyApi;

import java.util.List;

import rx.Observable;

/**
 * Vocabulary look-ups on the v3 host (bare bodies).
 */
public class VocabularyClient {

    private static VocabularyClient instance = null;

    private V3VocabularyApi api;

    public static synchronized VocabularyClient getInstance(Context context) {
        if (instance == null) {
            instance = new VocabularyClient(
                    SBClient.getInstanceV3(context).getClient().create(V3VocabularyApi.class));
        }
        return instance;
    }

    public VocabularyClient(V3VocabularyApi api) {
        this.api = api;
    }

    public Observable<V3VocabularyApi.VocData> getVocabulary(String vocabulary) {
        // The word or id string goes to the api as given.
        return api.fetchVocabulary(vocabulary);
    }

    /**
     * The ids go out as one comma-separated query value.
     */
    public Observable<List<V3VocabularyApi.VocData>> getVocabularies(List<String> ids) {
        // The ids "12" and "40" go out as "12,40"; an empty list sends an empty string.
        return api.fetchVocabularies(TextUtils.join(",", ids));
    }

    public Observable<List<V3VocabularyApi.VocData>> getFuzzy(String text) {
        // The text is passed as typed, with no trimming or empty check.
        return api.fetchFuzzy(text);
    }

    public Observable<List<V3VocabularyApi.VocData>> getInterpretationByChinese(String text) {
        return api.fetchInterpretationByChinese(text);
    }
}
