/*
 * Lazily built singleton that wraps the Retrofit-generated VocabularyBookApi, created from
 * SBClient's v3 client, and forwards each call to it.
 */
package com.solvilix.api.vocabularybook;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.api.BaseApi;
import com.solvilix.api.vocabularybook.model.VocabularyInfo;
import com.solvilix.api.vocabularybook.model.VocabularyList;
import com.solvilix.base.http.SBClient;

import rx.Observable;

public class VocabularyBookManager extends BaseApi {

    private static volatile VocabularyBookManager instance;

    /**
     * Double-checked locking on the volatile field builds the instance once. The context is used
     * only on that first call and is ignored afterwards.
     */
    public static VocabularyBookManager getInstance(Context context) {
        if (instance == null) {
            synchronized (VocabularyBookManager.class) {
                if (instance == null) {
                    instance = new VocabularyBookManager(
                            SBClient.getInstanceV3(context).getClient().create(VocabularyBookApi.class)
                    );
                }
            }
        }
        return instance;
    }

    private VocabularyBookApi api;

    private VocabularyBookManager(final VocabularyBookApi api) {
        this.api = api;
    }


    /**
     * The Observables come straight from Retrofit, so no request is made until something
     * subscribes.
     */
    public Observable<VocabularyList> fetchVocabularyList(int ipp, int page) {
        return api.fetchVocabularyList(ipp, page);
    }

    public Observable<VocabularyInfo> fetchVocabularyInfo(String contentId, String contentType) {
        return api.fetchVocabularyInfo(contentId, contentType);
    }

    /**
     * This method takes the id before the type, but the API path wants the type first, so the
     * arguments are swapped here; keep the swap if either signature changes.
     */
    public Observable<JsonElement> deleteVocabulary(String contentId, String contentType) {
        return api.deleteVocabulary(contentType, contentId);
    }

    public Observable<JsonElement> addNewWord(VocabularyBookApi.NewWordReq newWordReq) {
        return api.addNewWord(newWordReq);
    }

}
