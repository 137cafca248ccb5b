/*
 * Declares the Retrofit endpoints that request mobile payment orders for Alipay and WeChat Pay.
 */
package com.solvilix.api.pay;

import com.google.gson.JsonObject;
import com.solvilix.api.pay.model.AlipayOrder;
import com.solvilix.api.pay.model.WechatOrder;
import com.solvilix.base.http.SBResponse;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

public interface PayApi {

    @POST("api/v2/pay/alipay/mobile/request/")
    Observable<SBResponse<AlipayOrder>> chargeAlipay(
            @Header("X-Appname") String appName,
            @Body JsonObject body);

    /**
     * Same endpoint as the overload above, but this one sends no X-Appname header.
     */
    @POST("api/v2/pay/alipay/mobile/request/")
    Observable<SBResponse<AlipayOrder>> chargeAlipay(@Body JsonObject body);


    @POST("api/v2/pay/wechatpay/mobile/request/")
    Observable<SBResponse<WechatOrder>> chargeWechat(@Header("X-Appname") String appName, @Body JsonObject body);

}
