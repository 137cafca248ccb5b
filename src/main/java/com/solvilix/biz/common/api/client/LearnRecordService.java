/*
 * Reads learning records as lists of LearnRecordApi.LearnData from LearnRecordApi, either for one
 * vocabulary id or for an id string the caller supplies. Both methods use the same
 * fetchLearnRecord endpoint. They unwrap the SBResponse through handleResponse, emitting the list
 * on status 0 and an error otherwise. A single shared instance is created lazily from SBClient
 * under the class lock.
 */
package com.solvilix.biz.common.api.client;

import android.content.Context;

import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.LearnRecordApi;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class LearnRecordService extends BaseApiService {

    private static LearnRecordService instance = null;

    private LearnRecordApi learnRecordApi;

    public static synchronized LearnRecordService getInstance(Context context) {
        if (instance == null) {
            instance = new LearnRecordService(SBClient.getInstance(context).getClient()
                    .create(LearnRecordApi.class));
        }
        return instance;
    }

    public LearnRecordService(LearnRecordApi learnRecordApi) {
        this.learnRecordApi = learnRecordApi;
    }

    public Observable<List<LearnRecordApi.LearnData>> getLearnRecord(long vocabularyId) {
        // The endpoint takes ids as a string, so a single id is sent as its decimal text; for
        // example, 42 becomes "42".
        return learnRecordApi.fetchLearnRecord(String.valueOf(vocabularyId))
                .flatMap(new Func1<SBResponse<List<LearnRecordApi.LearnData>>, Observable<List<LearnRecordApi
                        .LearnData>>>() {
                    @Override
                    public Observable<List<LearnRecordApi.LearnData>> call(SBResponse<List<LearnRecordApi
                            .LearnData>> resp) {
                        return LearnRecordService.this.handleResponse(resp);
                    }
                });
    }

    /**
     * The string is passed to the API unchanged, so the caller must already have it in the form
     * fetchLearnRecord expects.
     */
    public Observable<List<LearnRecordApi.LearnData>> getLearnRecordByIds(String vocabularyIds) {
        return learnRecordApi.fetchLearnRecord(vocabularyIds)
                .flatMap(new Func1<SBResponse<List<LearnRecordApi.LearnData>>, Observable<List<LearnRecordApi
                        .LearnData>>>() {
                    @Override
                    public Observable<List<LearnRecordApi.LearnData>> call(SBResponse<List<LearnRecordApi
                            .LearnData>> resp) {
                        return LearnRecordService.this.handleResponse(resp);
                    }
                });
    }
}
