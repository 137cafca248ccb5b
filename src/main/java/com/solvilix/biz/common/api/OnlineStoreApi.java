/*
 * Lists the shop's stores, then the items of one store, whose id is passed as a string path
 * segment.
 */
package com.solvilix.biz.common.api;

import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.model.OnlineStore;
import com.solvilix.biz.common.model.StoreItem;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface OnlineStoreApi {

    @GET("/api/v2/shop/stores/")
    Observable<SBResponse<List<OnlineStore>>> fetchStoreCollection();

    @GET("/api/v2/shop/stores/{id}/items/")
    Observable<SBResponse<List<StoreItem>>> fetchItemCollection(@Path("id") String id);
}
