/*
 * A lazily created singleton that turns a list of words into one BdcApi request and passes the
 * result through BaseApi's handleObservable. It uses the same volatile, double-checked singleton
 * pattern as ElevatorTaskApi, and the context matters only on the first call.
 */
package com.solvilix.biz.elevator.common.api;

import android.content.Context;

import com.solvilix.api.BaseApi;
import com.solvilix.base.http.SBClient;
import com.solvilix.biz.common.utils.MiscUtils;
import com.solvilix.biz.elevator.sdk.VocabularyInfo;

import java.util.List;

import rx.Observable;

public class VocabularySummaryApi extends BaseApi {

    private BdcApi bdcApi;
    private static volatile VocabularySummaryApi instance;

    private VocabularySummaryApi(BdcApi bdcApi) {
        this.bdcApi = bdcApi;
    }

    public static VocabularySummaryApi getInstance(Context context) {
        if (instance == null) {
            synchronized (VocabularySummaryApi.class) {
                if (instance == null) {
                    instance = new VocabularySummaryApi(SBClient.getInstance(context)
                        .getClient().create(BdcApi.class));
                }
            }
        }
        return instance;
    }

    /**
     * MiscUtils.joinList folds the whole list into the single words query value, so one request
     * covers every word. The version is fixed at 2.
     */
    public Observable<List<VocabularyInfo>> fetchVocabularySummary(List<String> vocabularyList) {
        return handleObservable(bdcApi.fetchSummaryInfo(
            MiscUtils.joinList(vocabularyList), 2));
    }

}
