/*
 * Fetches the voice-reminder price policy, then buys the service by posting the chosen policy's
 * id.
 */
package com.solvilix.biz.common.api;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.checkin.sdk.ReminderPricePolicy;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 类描述：语音提醒
 */
public interface VoiceReminderApi {

    @GET("api/v1/checkin/voice_remind/price/")
    Observable<SBResponse<ReminderPricePolicy>> fetchReminderPricePolicy();

    @FormUrlEncoded
    @POST("api/v1/checkin/voice_remind/")
    Observable<SBResponse<JsonElement>> buyReminderService(@Field("price_policy") long pricePolicy);
}
