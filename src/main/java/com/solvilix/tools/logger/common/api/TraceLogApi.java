/*
 * Declares the Retrofit call that posts one log record as a form with app key, field data and
 * signature fields, returning the server's response envelope.
 */
package com.solvilix.tools.logger.common.api;

import com.google.gson.JsonElement;
import com.solvilix.tools.logger.http.BayResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface TraceLogApi {

    @FormUrlEncoded
    @POST("/eslog/log/")
    Observable<BayResponse<JsonElement>> reportLog(
            @Field("app_key") String appKey,
            @Field("field_data") String logMsg,
            @Field("signature") String signature
    );

}
