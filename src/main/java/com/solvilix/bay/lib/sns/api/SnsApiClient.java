/*
 * Holds one lazily built client around a Retrofit SnsApi and exposes logShare. logShare replaces
 * the server's SBResponse envelope with the Observable that the inherited handleResponse builds
 * from it.
 */
package com.solvilix.bay.lib.sns.api;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.client.BaseApiService;

import rx.functions.Func1;
import rx.Observable;

public class SnsApiClient extends BaseApiService {

    private static SnsApiClient instance;

    /**
     * The whole method is synchronized on the class, so concurrent first calls create one
     * instance; the context passed on any later call is ignored.
     */
    synchronized public static SnsApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new SnsApiClient(SBClient.getInstance(context).getClient().create(SnsApi.class));
        }
        return instance;
    }

    private SnsApi api;

    public SnsApiClient(SnsApi api) {
        super();
        this.api = api;
    }

    public Observable<JsonElement> logShare(String url) {
        // flatMap lets handleResponse decide, for each envelope, what the returned Observable
        // emits.
        return api.shareCallback(url).flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {

            @Override
            public Observable<JsonElement> call(SBResponse<JsonElement> jsonElementSBResponse) {
                return toObservable(jsonElementSBResponse);
            }

            protected Observable<JsonElement> toObservable(final SBResponse<JsonElement> resp) {
                return handleResponse(resp);
            }
        });
    }
}
