/*
 * Fetches word-root data for a list of vocabulary IDs through RootsApi. The result is a map keyed
 * first by a Long ID and then by a String key. Each ID list is flattened into one string argument
 * before the request, and the SBResponse is unwrapped by methods inherited from BaseApiService.
 * getInstance lazily builds the single shared instance.
 */
package com.solvilix.words.common.api.service;

import android.content.Context;

import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.biz.common.utils.MiscUtils;
import com.solvilix.words.common.api.RootsApi;
import com.solvilix.words.common.model.Roots;

import java.util.List;
import java.util.Map;

public class RootsService extends BaseApiService {

    private static RootsService instance;

    public static synchronized RootsService getInstance(Context context) {
        if (instance == null) {
            instance = new RootsService(SBClient.getInstance(context).getClient().create(RootsApi.class));
        }
        return instance;
    }

    private RootsApi rootsApi;

    public RootsService(RootsApi rootsApi) {
        this.rootsApi = rootsApi;
    }

    /**
     * MiscUtils.joinIds joins the vocabulary IDs into the single parameter that fetchRoots takes.
     */
    public rx.Observable<Map<Long, Map<String, Roots>>> fetchRoots(List<Long> vocabularyIdList) {
        return rootsApi.fetchRoots(MiscUtils.joinIds(vocabularyIdList)).flatMap(new rx.functions.Func1<SBResponse<Map<Long, Map<String, Roots>>>, rx.Observable<Map<Long, Map<String, Roots>>>>() {
            @Override
            public rx.Observable<Map<Long, Map<String, Roots>>> call(SBResponse<Map<Long, Map<String, Roots>>> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * Unlike fetchRoots, this joins with MiscUtils.joinList. It then hands the whole response
     * observable to the inherited handleResponseObservable instead of flatMapping each response
     * through handleResponse.
     */
    public rx.Observable<Map<Long, Map<String, Roots>>> fetchVocabRoots(List<Long> list) {
        return handleResponseObservable(rootsApi.fetchVocabRoots(MiscUtils.joinList(list)));
    }
}
