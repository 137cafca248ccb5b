/*
 * Retrofit declarations of the account endpoints, each returning an RxJava Observable of the
 * SBResponse wrapper. Every call except the captcha GET sends form-encoded fields. Password reset
 * by telephone takes two calls on the verification path, a POST and then a PUT with the typed
 * code. The key from the PUT goes to resetPasswordByTelephone together with the new password typed
 * twice.
 */
package com.solvilix.biz.account.user.http;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.account.user.sdk.Captcha;
import com.solvilix.biz.account.user.sdk.TelephoneVerificationKey;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;

import rx.Observable;

public interface AccountApi {

    /**
     * The answer is a raw JsonElement, so the caller parses the login result itself.
     */
    @FormUrlEncoded
    @POST("api/v1/account/login/")
    Observable<SBResponse<JsonElement>> login(@Field("username") String username, @Field("password") String password,
            @Field("captcha") String captcha);

    /**
     * Sends five string fields, agreement among them, and gets a raw JsonElement back.
     */
    @FormUrlEncoded
    @POST("api/v1/account/signup/")
    Observable<SBResponse<JsonElement>> signup(@Field("email") String email, @Field("password") String password,
            @Field("username") String username, @Field("mixpanel_id") String mixpanelId, @Field("agreement") String agreement);

    @FormUrlEncoded
    @POST("api/v1/account/telephone/verification/")
    Observable<SBResponse<TelephoneVerificationKey>> getTelephoneVerificationCode(@Field("telephone") String telephone,
            @Field("purpose") String purpose);

    /**
     * Same path as the POST above, but as a PUT with the typed code added; its key is the one
     * resetPasswordByTelephone sends.
     */
    @FormUrlEncoded
    @PUT("api/v1/account/telephone/verification/")
    Observable<SBResponse<TelephoneVerificationKey>> checkTelephoneVerificationCode(@Field("telephone") String telephone,
            @Field("code") String code, @Field("purpose") String purpose);

    @FormUrlEncoded
    @PUT("api/v1/account/password/telephone/")
    Observable<SBResponse<TelephoneVerificationKey>> resetPasswordByTelephone(@Field("telephone") String telephone,
            @Field("key") String key, @Field("password") String password, @Field("password_repeat") String passwordRepeat);

    /**
     * This call and verifyAccount both reuse TelephoneVerificationKey as their answer type, though
     * neither sends a telephone number.
     */
    @FormUrlEncoded
    @POST("api/v1/account/password/email/")
    Observable<SBResponse<TelephoneVerificationKey>> resetUserPasswordByEmail(@Field("email") String email);

    @FormUrlEncoded
    @POST("api/v1/account/verify/")
    Observable<SBResponse<TelephoneVerificationKey>> verifyAccount(@Field("account") String account);

    /**
     * A plain GET with no fields; the Captcha returned holds the image URL and the key the answer
     * goes back with.
     */
    @GET("api/v1/checkin/captcha/")
    Observable<SBResponse<Captcha>> fetchCheckinCaptcha();

    /**
     * The avatar goes as a single string form field, not as a file upload.
     */
    @FormUrlEncoded
    @PUT("api/v1/avatar/")
    Observable<SBResponse<JsonElement>> updateAvatar(@Field("avatar") String avatar);
}
