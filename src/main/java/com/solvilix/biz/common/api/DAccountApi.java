/*
 * Account and setting calls for the current user: profile, word-setting and points lookups, staff
 * check, avatar upload, quota and setting updates, and unbinding a social account. The interface
 * is marked deprecated, and SettingsApi also declares the setting fetch. The three setting updates
 * all PUT to one path, each sending a single form field.
 */
package com.solvilix.biz.common.api;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.model.BdcSetting;
import com.solvilix.biz.common.model.UserPoints;
import com.solvilix.biz.model.User;

import okhttp3.RequestBody;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * TODO: 废弃
 */
@Deprecated
public interface DAccountApi {

    @GET("api/v1/common/user/")
    Observable<SBResponse<User>> fetchUserInfo();

    @GET("api/v1/bdc/setting/{user_id}/")
    Observable<SBResponse<BdcSetting>> fetchBdcSetting(@Path("user_id") long userId);

    @GET("api/v1/points/{user_id}")
    Observable<SBResponse<UserPoints>> fetchUserPoints(@Path("user_id") long userId);

    /**
     * The email argument goes out as the username query value.
     */
    @GET("/api/v1/g_auth/")
    Observable<SBResponse<JsonElement>> isStaff(@Query("username") String email);

    /**
     * The part name embeds a closing quote and a filename, so Retrofit's Content-Disposition
     * header becomes name avatar with filename avatar.png.
     */
    @Multipart
    @POST("api/v1/avatar/")
    Observable<SBResponse<JsonElement>> changeUserAvatar(@Part("avatar\"; filename=\"avatar.png") RequestBody avatarRequest);

    @FormUrlEncoded
    @PUT("api/v1/quota/applet/")
    Observable<SBResponse<JsonElement>> updateBdcQuotaSetting(@Field("quota") int quotaNum);

    /**
     * Each setting update PUTs the same path with one field, so the server changes only that field
     * and returns the full BdcSetting.
     */
    @FormUrlEncoded
    @PUT("api/v1/bdc/setting/")
    Observable<SBResponse<BdcSetting>> updateBdcTargetLevel(@Field("target_level") int targetLevel);

    @FormUrlEncoded
    @PUT("api/v1/bdc/setting/")
    Observable<SBResponse<BdcSetting>> updateBdcReviewMode(@Field("review_mode") int reviewMode);

    @DELETE("api/v1/social_auth/unbind/{service}/")
    Observable<SBResponse<User>> unbindSnsAccount(@Path("service") String serviceName);

    @FormUrlEncoded
    @PUT("api/v1/bdc/setting/")
    Observable<SBResponse<BdcSetting>> updatePlayMode(@Field("auto_play_mode") int autoPlayMode);
}
