/*
 * Fetches the word settings for a user id and updates them. Each update PUTs one field to the same
 * setting path and gets the full BdcSetting back. Applet state changes go through a separate path
 * with a map body.
 */
package com.solvilix.biz.common.api;

import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.model.BdcSetting;
import com.solvilix.biz.market.applet.sdk.Applet;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

public interface SettingsApi {

    @GET("/api/v1/bdc/setting/{user_id}/")
    Observable<SBResponse<BdcSetting>> fetchBdcSetting(@Path("user_id") long userId);

    /**
     * Retrofit's built-in conversion writes the boolean into the form field as true or false.
     */
    @FormUrlEncoded
    @PUT("/api/v1/bdc/setting/")
    Observable<SBResponse<BdcSetting>> updateNoteSetting(@Field("show_note") boolean showNode);

    @FormUrlEncoded
    @PUT("/api/v1/bdc/setting/")
    Observable<SBResponse<BdcSetting>> updateDefinitionStatus(
            @Field("cn_definition_status") boolean cnDefinitionStatus);

    @FormUrlEncoded
    @PUT("/api/v1/bdc/setting/")
    Observable<SBResponse<BdcSetting>> updateAutoPlayExampleState(
            @Field("auto_play_example") boolean autoPlayExample);

    /**
     * The map is sent as the request body rather than as form fields, so the configured converter
     * decides its encoding.
     */
    @PUT("/api/v1/market/userapplet/id/{user_applet_id}/")
    Observable<SBResponse<Applet>> updateAppletState(@Path("user_applet_id") long userAppletId,
            @Body
                    Map<String, Integer> map);
}
