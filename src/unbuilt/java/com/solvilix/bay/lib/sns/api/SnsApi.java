package com.solvilix.bay.lib.sns.api;

import com.google.renamedgson.JsonElement;
import com.solvilix.base.http.SBResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.c_2;

public interface SnsApi {

    /**
     * Posts the shared url as form field "url" to the share log endpoint.
     */
    @FormUrlEncoded
    @POST("api/v1/share/log/")
    c_2<SBResponse<JsonElement>> shareCallback(@Field("url") String url);
}
