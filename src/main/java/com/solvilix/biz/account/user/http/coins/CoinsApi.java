/*
 * Declares the coin endpoints as a Retrofit interface whose calls return RxJava Observables of
 * SBResponse-wrapped results; CoinsService builds it from the shared SBClient and unwraps each
 * response.
 */
package com.solvilix.biz.account.user.http.coins;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.account.user.sdk.coins.ChargeCoins;
import com.solvilix.biz.account.user.sdk.coins.CoinsBillPage;
import com.solvilix.biz.account.user.sdk.coins.SolvilixCoinsOrder;
import com.solvilix.biz.account.user.sdk.coins.UserAccount;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Paths carry no leading slash, so Retrofit appends them to the base URL's path; the promotion
 * callback POST sends no body, and bill pages are chosen only by the page query value.
 */
public interface CoinsApi {

    /**
     * 获取bayCoins 条目接口
     */
    @GET("api/v1/coins/coins_policy/")
    Observable<SBResponse<ChargeCoins>> fetchCoinsPolicy();

    /**
     * 添加一条购买记录
     */
    @POST("api/v1/coins/orders/")
    Observable<SBResponse<JsonObject>> createCoinsOrder(@Body SolvilixCoinsOrder coinsOrder);

    /**
     * 获取用户的bayCoins
     */
    @GET("api/v1/coins/useraccount/")
    Observable<SBResponse<UserAccount>> fetchUserCoins();

    /**
     * 用户的bayCoins赠送动作回调方法
     */
    @POST("api/v1/coins/promotion/callback/")
    Observable<SBResponse<JsonElement>> postCoinsPromotionCallback();

    /**
     * 用户对bayCoins的使用详情
     * @param page 页码
     */
    @GET("api/v1/coins/bill/")
    Observable<SBResponse<CoinsBillPage>> fetchCoinsPurchaseRecords(@Query("page") int page);

}
