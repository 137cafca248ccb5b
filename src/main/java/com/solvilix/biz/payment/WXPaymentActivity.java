/*
 * Runs a WeChat Pay checkout. onCreate parses the order_info extra into JSON and asks PayService
 * for a WeChat order under this app's payment name. The returned fields are copied into a PayReq
 * for the WeChat SDK. A server failure ends through onPayFailure; a successful hand-off finishes
 * the screen without waiting for the payment result.
 */
package com.solvilix.biz.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.solvilix.R;
import com.solvilix.api.pay.PayService;
import com.solvilix.api.pay.model.WechatOrder;
import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.utils.WxAppIdProvider;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle.ActivityEvent;

/**
 * 微信支付: asks the server for a WeChat order from order_info and hands it to WeChat; the result
 * comes back to the app's WXPayEntryActivity.
 */
public class WXPaymentActivity extends PaymentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_payment);
        showLoading();
        // The extra holds JSON text; both createIntent overloads store it as a string, and the
        // JsonObject one serializes first.
        JsonObject params = Model.fromJson(getIntent().getStringExtra("order_info"), JsonObject.class);
        // Binding to DESTROY unsubscribes when the screen is destroyed, so a late answer does not
        // reach payWithWechat.
        PayService.getInstance(this).chargeWechat(PaymentAppNames.getAppName(getPackageName()), params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.<WechatOrder>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<WechatOrder>() {
                    @Override
                    public void onSuccess(WechatOrder data) {
                        payWithWechat(data);
                    }

                    @Override
                    public void onFailure(RespException e) {
                        dismissLoading();
                        onPayFailure(e.getMessage());
                    }
                });
    }

    private void payWithWechat(WechatOrder order) {
        // The api is created with this app's own WeChat id, while the request carries the appId
        // from the server's order.
        IWXAPI api = WXAPIFactory.createWXAPI(this, WxAppIdProvider.getAppId(this));
        PayReq req = new PayReq();
        req.appId = order.appId;
        req.partnerId = order.partnerId;
        req.prepayId = order.prepayId;
        req.packageValue = order.packageValue;
        req.nonceStr = order.nonceStr;
        req.timeStamp = order.timeStamp;
        req.sign = order.sign;
        // Loading is dismissed before sendReq in both outcomes. A false return means the SDK did
        // not send the request, and the screen ends with an error message.
        dismissLoading();
        if (!api.sendReq(req)) {
            onPayFailure("无法打开微信支付");
        } else {
            finish();
        }
    }

    public static Intent createIntent(Context context, JsonObject orderInfo) {
        return new Intent(context, WXPaymentActivity.class).putExtra("order_info", Model.toJson(orderInfo));
    }

    public static Intent createIntent(Context context, String orderInfo) {
        return new Intent(context, WXPaymentActivity.class).putExtra("order_info", orderInfo);
    }
}
