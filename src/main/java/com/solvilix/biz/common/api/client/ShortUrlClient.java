/*
 * A singleton over SnsApi on the default SBClient host. getShortUrls fetches an SBResponse and
 * flatMaps it through the inherited handleResponse, so subscribers receive ShortUrls without the
 * envelope.
 */
package com.solvilix.biz.common.api.client;

import android.content.Context;

import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.SnsApi;
import com.solvilix.biz.common.model.ShortUrls;
import com.solvilix.biz.model.TrackObject;

import rx.Observable;
import rx.functions.Func1;

/**
 * Short share urls of a tracked object.
 */
public class ShortUrlClient extends BaseApiService {

    private static ShortUrlClient instance = null;

    private SnsApi snsApi;

    public static synchronized ShortUrlClient getInstance(Context context) {
        if (instance == null) {
            instance = new ShortUrlClient(SBClient.getInstance(context).getClient().create(SnsApi.class));
        }
        return instance;
    }

    public ShortUrlClient(SnsApi snsApi) {
        this.snsApi = snsApi;
    }

    public Observable<ShortUrls> getShortUrls(TrackObject trackObject) {
        // flatMap is used rather than map because handleResponse itself returns an Observable,
        // which then becomes this call's result stream.
        return snsApi.fetchShortUrls(trackObject)
                .flatMap(new Func1<SBResponse<ShortUrls>, Observable<ShortUrls>>() {
                    @Override
                    public Observable<ShortUrls> call(SBResponse<ShortUrls> resp) {
                        return ShortUrlClient.this.handleResponse(resp);
                    }
                });
    }
}
