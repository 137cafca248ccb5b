/*
 * Lists the online stores and the items of one store through the Retrofit interface
 * com.solvilix.biz.common.api.OnlineStoreApi. A single lazily created instance holds that proxy.
 * Each call unwraps the SBResponse envelope with handleResponse from BaseApiService.
 */
package com.solvilix.biz.common.api.impl;

import android.content.Context;

import com.solvilix.base.http.SBClient;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.biz.common.model.OnlineStore;
import com.solvilix.biz.common.model.StoreItem;

import java.util.List;

import rx.Observable;

/** The online stores and their items, from the OnlineStoreApi interface. */
public class OnlineStoreApi extends BaseApiService {

    private static OnlineStoreApi instance;

    /**
     * Fully qualified because the Retrofit interface it wraps has the same simple name as this
     * class.
     */
    private final com.solvilix.biz.common.api.OnlineStoreApi api;

    private OnlineStoreApi(com.solvilix.biz.common.api.OnlineStoreApi api) {
        this.api = api;
    }

    /**
     * Lazily creates one shared instance under the class lock; contexts passed after the first
     * call are not used.
     */
    public static synchronized OnlineStoreApi getInstance(Context context) {
        if (instance == null) {
            instance = new OnlineStoreApi(SBClient.getInstance(context).getClient()
                    .create(com.solvilix.biz.common.api.OnlineStoreApi.class));
        }
        return instance;
    }

    public Observable<List<OnlineStore>> fetchOnlineStores() {
        return api.fetchStoreCollection().flatMap(resp -> handleResponse(resp));
    }

    public Observable<List<StoreItem>> fetchStoreItems(String storeId) {
        // storeId is handed straight to fetchItemCollection; this method adds nothing but
        // unwrapping the envelope.
        return api.fetchItemCollection(storeId).flatMap(resp -> handleResponse(resp));
    }
}
