/*
 * Fetches the user's invite code through the shared MiscApi Retrofit interface, lazily kept in a
 * single process-wide instance. fetchInviteCode unwraps the server's SBResponse envelope with
 * handleResponse from BaseApiService.
 */
package com.solvilix.biz.common.api.impl;

import android.content.Context;

import com.solvilix.base.http.SBClient;
import com.solvilix.biz.common.api.MiscApi;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.biz.common.model.InviteCode;

import rx.Observable;

/** The user's invite (referral) link, from MiscApi. */
public class InviteApi extends BaseApiService {

    private static InviteApi instance;

    private final MiscApi api;

    private InviteApi(MiscApi api) {
        this.api = api;
    }

    /**
     * Synchronized, so concurrent first calls cannot build two instances. Once the instance
     * exists, the context passed to later calls is ignored.
     */
    public static synchronized InviteApi getInstance(Context context) {
        if (instance == null) {
            instance = new InviteApi(SBClient.getInstance(context).getClient().create(MiscApi.class));
        }
        return instance;
    }

    public Observable<InviteCode> fetchInviteCode() {
        // flatMap hands each SBResponse to handleResponse, and the stream continues with the
        // Observable that handleResponse returns, typed as the InviteCode payload.
        return api.fetchInviteCode().flatMap(resp -> handleResponse(resp));
    }
}
