/*
 * Declares the market applet HTTP endpoints for Retrofit: listing a user's applets, switching one
 * applet's disabled flag, buying an applet by code name and price id, and querying prices. Each
 * call yields an RxJava Observable of the server's SBResponse wrapper.
 */
package com.solvilix.biz.market.applet.http;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.market.applet.sdk.Applet;
import com.solvilix.biz.market.applet.sdk.AppletPrice;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface AppletApi {

    @GET("api/v1/market/userapplet/{user_id}/")
    Observable<SBResponse<List<Applet>>> fetchUserApplets(@Path("user_id") long userId);

    /**
     * Form-encoded, so the disable flag travels in the PUT body rather than in the URL.
     */
    @FormUrlEncoded
    @PUT("api/v1/market/userapplet/id/{applet_id}/")
    Observable<SBResponse<Applet>> changeAppletState(@Path("applet_id") long appletId, @Field("disable") int disable);

    @FormUrlEncoded
    @POST("api/v1/market/{code_name}/buy/")
    Observable<SBResponse<JsonElement>> buyApplet(@Path("code_name") String codeName, @Field("price_id") long priceId);

    @GET("api/v1/market/applet/price/")
    Observable<SBResponse<List<AppletPrice>>> appletPrice(@Query("code") String codeName, @Query("iap") long iap);

}
