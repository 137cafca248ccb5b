/*
 * Declares the account endpoints for login, SMS codes, user detail and logout, returning the raw
 * reply bodies rather than SBResponse wrappers, so no handleResponse step is applied to them.
 */
package com.solvilix.biz.account.user.http.v3bay;

import com.google.gson.JsonElement;
import com.solvilix.biz.account.user.sdk.v3bay.RequestLogin;
import com.solvilix.biz.account.user.sdk.v3bay.RequestLoginWithSms;
import com.solvilix.biz.account.user.sdk.v3bay.RequestSendSms;
import com.solvilix.biz.account.user.sdk.v3bay.Token;
import com.solvilix.biz.account.user.sdk.v3bay.UserDetail;
import com.solvilix.biz.account.user.sdk.v3bay.UserV3;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Paths start with a slash, so Retrofit resolves them from the host root and drops any path in the
 * base URL; the three calls taking a header need the converted one-time token from fetchToken in
 * X-API-TOKEN.
 */
public interface V3BayUserApi {

    /**
     * 获取一次性TOKEN
     */
    @GET("/bayuser/one_time_token")
    Observable<Token> fetchToken();

    /**
     * 发送短信
     */
    @POST("/bayuser/sms")
    Observable<JsonElement> sendSms(@Body RequestSendSms body, @Header("X-API-TOKEN") String token);

    /**
     * 手机短信验证码登陆
     */
    @POST("/bayuser/auth/phone")
    Observable<UserV3> loginWithSms(@Body RequestLoginWithSms body, @Header("X-API-TOKEN") String token);

    /**
     * 获取用户详情
     */
    @GET("/bayuser/user_detail")
    Observable<UserDetail> fetchUserDetail();

    /**
     * 登出接口
     */
    @POST("/bayuser/logout")
    Observable<JsonElement> logout();

    /**
     * 账号登陆
     */
    @POST("/bayuser/login")
    Observable<UserV3> login(@Body RequestLogin body, @Header("X-API-TOKEN") String token);
}
