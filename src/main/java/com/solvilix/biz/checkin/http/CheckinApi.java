package com.solvilix.biz.checkin.http;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.checkin.sdk.CheckinDate;
import com.solvilix.biz.checkin.sdk.CheckinRemind;
import com.solvilix.biz.checkin.sdk.Gps;
import com.solvilix.biz.checkin.sdk.SessionToken;
import com.solvilix.biz.checkin.sdk.TimeZone;
import com.solvilix.biz.checkin.sdk.WechatRemindConfig;
import com.solvilix.biz.checkin.sdk.WechatRemindStatus;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 打卡相关的 v1 接口 (CheckinClient). The check-in date path is the one the sentence module's BookApi
 * calls; the other paths follow it under api/v1/checkin/. The time-zone calls carry the token built
 * beside the encrypted gps (TimeZoneSettingActivity) in X-API-TOKEN, as the v3 check-in does.
 */
interface CheckinApi {

    @GET("api/v1/checkin/session/")
    Observable<SBResponse<SessionToken>> measureSessionInfo();

    @GET("api/v1/checkin/date/")
    Observable<SBResponse<CheckinDate>> fetchCheckinDate();

    @GET("api/v1/checkin/remind/")
    Observable<SBResponse<CheckinRemind>> fetchCheckinRemind();

    @FormUrlEncoded
    @PUT("api/v1/checkin/remind/")
    Observable<SBResponse<CheckinRemind>> updateCheckinRemind(@Field("hour") int hour);

    @DELETE("api/v1/checkin/remind/")
    Observable<SBResponse<CheckinRemind>> deleteCheckinRemind();

    @GET("api/v1/checkin/wechat_remind/")
    Observable<SBResponse<WechatRemindStatus>> fetchWechatRemindStatus();

    @PUT("api/v1/checkin/wechat_remind/")
    Observable<SBResponse<JsonElement>> updateWechatRemindStatus(@Body WechatRemindConfig config);

    @GET("api/v1/checkin/timezone/")
    Observable<SBResponse<TimeZone>> fetchTimeZone();

    @PUT("api/v1/checkin/timezone/")
    Observable<SBResponse<TimeZone>> updateTimeZone(@Body Gps gps, @Header("X-API-TOKEN") String authToken);

    @GET("api/v1/checkin/timezone/query/")
    Observable<SBResponse<TimeZone>> queryTimeZone(@Query("gps") String gps, @Header("X-API-TOKEN") String authToken);
}
