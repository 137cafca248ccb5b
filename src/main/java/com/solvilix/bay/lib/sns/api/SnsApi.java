/*
 * Retrofit declaration of one form-encoded POST that sends a shared url to the share-log endpoint
 * and returns the wrapped JSON reply.
 */
package com.solvilix.bay.lib.sns.api;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface SnsApi {

    @FormUrlEncoded
    @POST("api/v1/share/log/")
    Observable<SBResponse<JsonElement>> shareCallback(@Field("url") String url);
}
