/*
 * Posts log records and the installed-app list as form fields.
 */
package com.solvilix.biz.common.api;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 类描述：日志统计
 */
public interface SBStatApi {

    /**
     * The absolute URL replaces the Retrofit base URL for this call alone; the payload is sent
     * along with an app key and a signature.
     */
    @FormUrlEncoded
    @POST("https://log.service.example/eslog/log/")
    Observable<SBResponse<JsonElement>> reportLog(@Field("app_key")String appKey,
            @Field("field_data")String fieldData,
            @Field("signature")String signature);

    @FormUrlEncoded
    @POST("api/v1/mobile/app/list/")
    Observable<SBResponse<JsonElement>> uploadAppList(@Field("app_list") String appList);
}
