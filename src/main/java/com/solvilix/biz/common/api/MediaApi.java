/*
 * Requests a media token for a code and media type. The second overload adds an object_id query
 * value, and each returns the untyped JSON payload.
 */
package com.solvilix.biz.common.api;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface MediaApi {

    @GET("api/v2/media/token/")
    Observable<SBResponse<JsonElement>> fetchToken(@Query("code") String code,
            @Query("media_type") String mediaType);

    @GET("api/v2/media/token/")
    Observable<SBResponse<JsonElement>> fetchToken(@Query("code") String code,
            @Query("object_id") String objectId, @Query("media_type") String mediaType);

}
