/*
 * Exposes one RxJava call that registers a device ID through PushApi and unwraps its SBResponse
 * with the inherited handleResponse. As in the sibling services, getInstance lazily creates one
 * shared instance from the SBClient's client, and it uses the given context only the first time.
 */
package com.solvilix.words.common.api.service;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.words.common.api.PushApi;

public class PushService extends BaseApiService {

    private static PushService instance;

    public static synchronized PushService getInstance(Context context) {
        if (instance == null) {
            instance = new PushService(SBClient.getInstance(context).getClient().create(PushApi.class));
        }
        return instance;
    }

    private PushApi pushApi;

    public PushService(PushApi pushApi) {
        this.pushApi = pushApi;
    }

    /**
     * The device ID is passed to pushDeviceId unchanged. Each emitted response is unwrapped inside
     * flatMap.
     */
    public rx.Observable<JsonElement> submitDeviceId(String deviceId) {
        return pushApi.pushDeviceId(deviceId).flatMap(new rx.functions.Func1<SBResponse<JsonElement>, rx.Observable<JsonElement>>() {
            @Override
            public rx.Observable<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }
}
