/*
 * Wraps PayApi so that charging through Alipay or WeChat Pay yields an Observable of the order
 * object, unwrapped from SBResponse by BaseApi.handleResponse. A single instance is built lazily
 * from the SBClient Retrofit client under a class lock. Because the constructor is private,
 * getInstance is the only way to obtain one.
 */
package com.solvilix.api.pay;

import android.content.Context;

import com.google.gson.JsonObject;
import com.solvilix.api.BaseApi;
import com.solvilix.api.pay.model.AlipayOrder;
import com.solvilix.api.pay.model.WechatOrder;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;

import rx.functions.Func1;
import rx.Observable;

public class PayService extends BaseApi {

    private static PayService instance;
    private PayApi api;

    private PayService(PayApi api) {
        this.api = api;
    }

    /**
     * synchronized stops two threads from each building an instance on first use; the context
     * matters only on that first call.
     */
    public static synchronized PayService getInstance(Context context) {
        if(instance == null) {
            instance = new PayService(SBClient.getInstance(context).getClient().create(PayApi.class));
        }
        return instance;
    }

    /**
     * Uses the overload that sends appName as the X-Appname header. A non-zero status or a missing
     * order fails the stream.
     */
    public Observable<AlipayOrder> chargeAlipay(String appName, JsonObject chargeBody) {
        return api.chargeAlipay(appName, chargeBody)
                .flatMap(new Func1<SBResponse<AlipayOrder>, Observable<? extends AlipayOrder>>() {
                    @Override
                    public Observable<? extends AlipayOrder> call(SBResponse<AlipayOrder> alipayOrderSBResponse) {
                        return handleResponse(alipayOrderSBResponse);
                    }
                });
    }

    public Observable<WechatOrder> chargeWechat(String appname, JsonObject chargeBody) {
        return api.chargeWechat(appname, chargeBody)
                .flatMap(new Func1<SBResponse<WechatOrder>, Observable<? extends WechatOrder>>() {
                    @Override
                    public Observable<? extends WechatOrder> call(SBResponse<WechatOrder> wechatOrderSBResponse) {
                        return handleResponse(wechatOrderSBResponse);
                    }
                });
    }
}
