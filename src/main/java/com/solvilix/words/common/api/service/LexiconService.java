/*
 * Wraps the LexiconApi network calls in RxJava observables that fetch lexicon pages and word
 * checks, submit check results and reset. Each public method calls one LexiconApi endpoint and
 * flatMaps every SBResponse it emits through the inherited handleResponse, so callers see only the
 * payload type. getInstance lazily builds one shared instance from the SBClient's client.
 */
package com.solvilix.words.common.api.service;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.biz.common.utils.MiscUtils;
import com.solvilix.words.common.api.LexiconApi;
import com.solvilix.words.common.model.LexiconPage;
import com.solvilix.words.common.model.WordCheck;

import java.util.List;

public class LexiconService extends BaseApiService {

    /**
     * The shared instance is assigned only inside the synchronized getInstance, so concurrent
     * first calls cannot build two instances.
     */
    private static LexiconService instance;

    /**
     * The context is used only on the first call. Later calls return the existing instance
     * whatever context they pass.
     */
    public static synchronized LexiconService getInstance(Context context) {
        if (instance == null) {
            instance = new LexiconService(SBClient.getInstance(context).getClient().create(LexiconApi.class));
        }
        return instance;
    }

    private LexiconApi lexiconApi;

    /**
     * The constructor is public, so an instance can also be built around any LexiconApi, apart
     * from the shared one.
     */
    public LexiconService(LexiconApi lexiconApi) {
        this.lexiconApi = lexiconApi;
    }

    /**
     * The flag and pageIndex are passed unchanged to fetchLexiconsByType. Unwrapping happens per
     * emitted response inside flatMap.
     */
    public rx.Observable<LexiconPage> fetchLexiconPage(String flag, int pageIndex) {
        return lexiconApi.fetchLexiconsByType(flag, pageIndex).flatMap(new rx.functions.Func1<SBResponse<LexiconPage>, rx.Observable<LexiconPage>>() {
            @Override
            public rx.Observable<LexiconPage> call(SBResponse<LexiconPage> response) {
                return handleResponse(response);
            }
        });
    }

    public rx.Observable<List<WordCheck>> fetchWordChecks() {
        return lexiconApi.fetchWordChecks().flatMap(new rx.functions.Func1<SBResponse<List<WordCheck>>, rx.Observable<List<WordCheck>>>() {
            @Override
            public rx.Observable<List<WordCheck>> call(SBResponse<List<WordCheck>> response) {
                return handleResponse(response);
            }
        });
    }

    public rx.Observable<JsonElement> submitWordCheckResult(List<Long> checkResult) {
        // MiscUtils.joinIds joins the result IDs into the single argument that
        // submitWordsCheckResult takes.
        return lexiconApi.submitWordsCheckResult(MiscUtils.joinIds(checkResult)).flatMap(new rx.functions.Func1<SBResponse<JsonElement>, rx.Observable<JsonElement>>() {
            @Override
            public rx.Observable<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }

    public rx.Observable<JsonElement> reset() {
        return lexiconApi.reset().flatMap(new rx.functions.Func1<SBResponse<JsonElement>, rx.Observable<JsonElement>>() {
            @Override
            public rx.Observable<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }
}
