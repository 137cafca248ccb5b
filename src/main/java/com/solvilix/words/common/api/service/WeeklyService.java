/*
 * Fetches the weekly recommendation list from WeeklyApi as an RxJava observable and unwraps the
 * SBResponse with handleResponse. Unlike its sibling services it extends BaseApi, so its
 * handleResponse comes from BaseApi. Its constructor is private, which leaves getInstance as the
 * only way to obtain it.
 */
package com.solvilix.words.common.api.service;

import android.content.Context;

import com.solvilix.api.BaseApi;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.words.common.api.WeeklyApi;
import com.solvilix.words.common.model.Recommend;

import java.util.List;

public class WeeklyService extends BaseApi {

    private static WeeklyService weeklyService;

    /**
     * Builds the instance on the first call from the SBClient's client. The context is ignored on
     * later calls.
     */
    public static synchronized WeeklyService getInstance(Context context) {
        if (weeklyService == null) {
            weeklyService = new WeeklyService(SBClient.getInstance(context).getClient().create(WeeklyApi.class));
        }
        return weeklyService;
    }

    private WeeklyApi weeklyApi;

    private WeeklyService(WeeklyApi weeklyApi) {
        this.weeklyApi = weeklyApi;
    }

    public rx.Observable<List<Recommend>> fetchRecommends() {
        return weeklyApi.fetchRecommendList().flatMap(new rx.functions.Func1<SBResponse<List<Recommend>>, rx.Observable<List<Recommend>>>() {
            @Override
            public rx.Observable<List<Recommend>> call(SBResponse<List<Recommend>> response) {
                return handleResponse(response);
            }
        });
    }
}
