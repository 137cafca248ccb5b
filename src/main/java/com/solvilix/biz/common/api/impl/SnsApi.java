/*
 * Reports that the user shared a page, through the Retrofit interface
 * com.solvilix.biz.common.api.SnsApi, keeping one lazily created instance.
 */
package com.solvilix.biz.common.api.impl;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBClient;
import com.solvilix.biz.common.api.client.BaseApiService;

import rx.Observable;

public class SnsApi extends BaseApiService {

    private static SnsApi instance;

    /**
     * Fully qualified because the wrapped Retrofit interface has the same simple name as this
     * class.
     */
    private com.solvilix.biz.common.api.SnsApi api;

    private SnsApi(com.solvilix.biz.common.api.SnsApi api) {
        this.api = api;
    }

    /**
     * Named getService rather than getInstance. It is still lazily created once, and later
     * contexts are ignored.
     */
    public static synchronized SnsApi getService(Context context) {
        if (instance == null) {
            instance = new SnsApi(SBClient.getInstance(context).getClient().create(com.solvilix.biz.common.api.SnsApi.class));
        }
        return instance;
    }

    /**
     * Logs a share of the given url.
     */
    public Observable<JsonElement> report(String url) {
        // The url goes to shareCallback unchanged, and handleResponseObservable unwraps the reply.
        return handleResponseObservable(api.shareCallback(url));
    }
}
