package com.solvilix.biz.common.api.client;

import android.content.Context;
import android.text.TextUtils;

import com.solvilix.base.http.SBClient;
import com.solvilix.biz.common.api.V3LearnRecordApi;

import java.util.List;

import rx.Observable;

/**
 * Learning records of the user's reviews on the v3 host (bare bodies).
 */
public class LearnRecordClient {

    private static LearnRecordClient instance = null;

    private V3LearnRecordApi api;

    public static synchronized LearnRecordClient getInstance(Context context) {
        if (instance == null) {
            instance = new LearnRecordClient(
                    SBClient.getInstanceV3(context).getClient().create(V3LearnRecordApi.class));
        }
        return instance;
    }

    public LearnRecordClient(V3LearnRecordApi api) {
        this.api = api;
    }

    /**
     * The review ids go out as one comma-separated query value.
     */
    public Observable<List<V3LearnRecordApi.LearnRecordData>> getLearnRecords(List<Long> ids) {
        return api.fetchLearnRecord(TextUtils.join(",", ids));
    }
}
