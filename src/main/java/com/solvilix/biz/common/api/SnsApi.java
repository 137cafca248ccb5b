/*
 * Social-sharing calls: requesting share data for a check-in on a channel, obtaining short URLs
 * for a tracked object, and reporting a shared URL.
 */
package com.solvilix.biz.common.api;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.model.ShortUrls;
import com.solvilix.biz.model.TrackObject;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface SnsApi {

    @GET("api/v1/checkin/share/{channel}/{checkin_id}/")
    Observable<SBResponse<JsonElement>> shareCheckin(@Path("channel") String channel,
            @Path("checkin_id") long checkinId);

    /**
     * The TrackObject is serialized as the request body instead of form fields.
     */
    @POST("api/v2/track/short_urls/")
    Observable<SBResponse<ShortUrls>> fetchShortUrls(@Body TrackObject trackObject);

    @FormUrlEncoded
    @POST("api/v1/share/log/")
    Observable<SBResponse<JsonElement>> shareCallback(@Field("url") String url);
}
