/*
 * One Retrofit POST, without a body, to the mobile feature path; the answer is kept as raw JSON.
 */
package com.solvilix.biz.common.api;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;

import retrofit2.http.POST;
import rx.Observable;

public interface MobileAppApi {

    @POST("api/v1/mobile/app/feature/")
    Observable<SBResponse<JsonElement>> notifyFeature();
}
