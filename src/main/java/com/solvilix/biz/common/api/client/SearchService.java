/*
 * Wraps SearchApi for looking up a vocabulary word, adding a vocabulary entry by id and forgetting
 * one. Each call's SBResponse passes through handleResponse. Subscribers get the Search result or
 * a JsonElement payload on status 0, and an error for any other status. A shared instance is built
 * lazily from SBClient under the class lock.
 */
package com.solvilix.biz.common.api.client;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.SearchApi;
import com.solvilix.biz.common.model.Search;

import rx.Observable;
import rx.functions.Func1;

public class SearchService extends BaseApiService {

    private static SearchService instance = null;

    private SearchApi searchApi;

    public static synchronized SearchService getInstance(Context context) {
        if (instance == null) {
            instance = new SearchService(
                    SBClient.getInstance(context).getClient().create(SearchApi.class));
        }
        return instance;
    }

    public SearchService(SearchApi searchApi) {
        this.searchApi = searchApi;
    }

    public Observable<JsonElement> forgetVocabulary(long vocId) {
        // Always sends the fixed second argument 1 along with the vocabulary id.
        return searchApi.forgetVocabulary(vocId, 1)
                .flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
                    @Override
                    public Observable<JsonElement> call(SBResponse<JsonElement> resp) {
                        return SearchService.this.handleResponse(resp);
                    }
                });
    }

    public Observable<Search> searchVocabulary(String vocabulary) {
        // The second argument is always the string "2", produced by formatting the integer 2.
        return searchApi.searchVocabulary(vocabulary, String.format("%s", 2))
                .flatMap(new Func1<SBResponse<Search>, Observable<Search>>() {
                    @Override
                    public Observable<Search> call(SBResponse<Search> resp) {
                        return SearchService.this.handleResponse(resp);
                    }
                });
    }

    /**
     * Takes a bdcId rather than a vocId and emits the server's raw JSON payload.
     */
    public Observable<JsonElement> addVocabulary(long bdcId) {
        return searchApi.addVocabulary(bdcId)
                .flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
                    @Override
                    public Observable<JsonElement> call(SBResponse<JsonElement> resp) {
                        return SearchService.this.handleResponse(resp);
                    }
                });
    }
}
