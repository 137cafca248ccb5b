package com.solvilix.biz.account.user.http.v3bay;

import com.google.renamedgson.JsonElement;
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

import rx.c_2;

/**
 * Paths start with "/", so Retrofit resolves them from the host root and drops any path on the
 * base URL. Responses are bare bodies with no SBResponse wrapper. X-API-TOKEN carries the value
 * converted from a one-time token.
 */
public interface V3BayUserApi {

    /**
     * 获取一次性TOKEN
     */
    @GET("/bayuser/one_time_token")
    c_2<Token> fetchToken();

    /**
     * 发送短信
     */
    @POST("/bayuser/sms")
    c_2<JsonElement> sendSms(@Body RequestSendSms body, @Header("X-API-TOKEN") String token);

    /**
     * 手机短信验证码登陆
     */
    @POST("/bayuser/auth/phone")
    c_2<UserV3> loginWithSms(@Body RequestLoginWithSms body, @Header("X-API-TOKEN") String token);

    /**
     * 获取用户详情
     */
    @GET("/bayuser/user_detail")
    c_2<UserDetail> fetchUserDetail();

    /**
     * 登出接口
     */
    @POST("/bayuser/logout")
    c_2<JsonElement> logout();

    /**
     * 账号登陆
     */
    @POST("/bayuser/login")
    c_2<UserV3> login(@Body RequestLogin body, @Header("X-API-TOKEN") String token);
}
