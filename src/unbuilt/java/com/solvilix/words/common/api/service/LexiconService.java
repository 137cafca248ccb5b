package com.solvilix.words.common.api.service;

import android.content.Context;

import com.google.renamedgson.JsonElement;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.biz.common.utils.MiscUtils;
import com.solvilix.words.common.api.LexiconApi;
import com.solvilix.words.common.model.LexiconPage;
import com.solvilix.words.common.model.WordCheck;

import java.util.List;

/**
 * Wraps LexiconApi so that every server reply passes through the inherited handleResponse before
 * the caller gets it.
 */
public class LexiconService extends BaseApiService {

    private static LexiconService instance;

    /**
     * Creates the shared instance on first use. The lock stops two concurrent first calls from
     * building two instances. Only the first Context is used; later ones are ignored.
     */
    public static synchronized LexiconService getInstance(Context context) {
        if (instance == null) {
            instance = new LexiconService(SBClient.getInstance(context).getClient().create(LexiconApi.class));
        }
        return instance;
    }

    private LexiconApi lexiconApi;

    /**
     * Public, so a caller can pass in its own LexiconApi instead of the one the shared client
     * builds.
     */
    public LexiconService(LexiconApi lexiconApi) {
        this.lexiconApi = lexiconApi;
    }

    /**
     * flag and pageIndex are passed to fetchLexiconsByType unchanged.
     */
    public rx.c_2<LexiconPage> fetchLexiconPage(String flag, int pageIndex) {
        return lexiconApi.fetchLexiconsByType(flag, pageIndex).e(new rx.b.e<SBResponse<LexiconPage>, rx.c_2<LexiconPage>>() {
            @Override
            public rx.c_2<LexiconPage> call(SBResponse<LexiconPage> response) {
                return handleResponse(response);
            }
        });
    }

    public rx.c_2<List<WordCheck>> fetchWordChecks() {
        return lexiconApi.fetchWordChecks().e(new rx.b.e<SBResponse<List<WordCheck>>, rx.c_2<List<WordCheck>>>() {
            @Override
            public rx.c_2<List<WordCheck>> call(SBResponse<List<WordCheck>> response) {
                return handleResponse(response);
            }
        });
    }

    public rx.c_2<JsonElement> submitWordCheckResult(List<Long> checkResult) {
        // The ids are joined into one string by MiscUtils.joinIds before they are sent.
        return lexiconApi.submitWordsCheckResult(MiscUtils.joinIds(checkResult)).e(new rx.b.e<SBResponse<JsonElement>, rx.c_2<JsonElement>>() {
            @Override
            public rx.c_2<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }

    public rx.c_2<JsonElement> reset() {
        return lexiconApi.reset().e(new rx.b.e<SBResponse<JsonElement>, rx.c_2<JsonElement>>() {
            @Override
            public rx.c_2<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }
}
