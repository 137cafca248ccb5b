/*
 * Exposes a single MobileAppApi call, notifyFeature, as an observable of its JsonElement payload.
 * The SBResponse is unwrapped by the inherited handleResponse: status 0 with data emits once and
 * completes, and anything else ends in an error. getInstance builds one shared instance from
 * SBClient on first use, under the class lock.
 */
package com.solvilix.biz.common.api.client;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.MobileAppApi;

import rx.Observable;
import rx.functions.Func1;

public class MobileAppService extends BaseApiService {

    private static MobileAppService instance = null;

    private MobileAppApi mobileAppApi;

    public static synchronized MobileAppService getInstance(Context context) {
        if (instance == null) {
            instance = new MobileAppService(
                    SBClient.getInstance(context).getClient().create(MobileAppApi.class));
        }
        return instance;
    }

    public MobileAppService(MobileAppApi mobileAppApi) {
        this.mobileAppApi = mobileAppApi;
    }

    public Observable<JsonElement> notifyFeature() {
        return mobileAppApi.notifyFeature()
                .flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
                    @Override
                    public Observable<JsonElement> call(SBResponse<JsonElement> resp) {
                        return MobileAppService.this.handleResponse(resp);
                    }
                });
    }
}
