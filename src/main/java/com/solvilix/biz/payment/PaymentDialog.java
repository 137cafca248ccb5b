/*
 * Full-screen dialog that lets the user pick Alipay or WeChat, asks a subclass for a payment
 * order, and hands that order to the matching payment activity. Clicking a method calls pay, which
 * shows the host activity's loading indicator, runs requestPaymentOrder on an I/O thread and
 * delivers the result on the main thread. The dialog dismisses itself right after the click while
 * the request keeps running, bound to the host activity's lifecycle rather than the dialog's.
 * Payment types are plain ints: 1 opens the Alipay activity and 2 the WeChat one.
 */
package com.solvilix.biz.payment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.solvilix.ResourceIds;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.WxAppIdProvider;
import com.solvilix.biz.sharing.sdk.SharingService;
import com.trello.rxlifecycle.ActivityEvent;

public abstract class PaymentDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView amountView;
    private String title;
    private String amount;
    private BizActivity activity;
    private SharingService shareService;

    /**
     * Supplies the order request, and the emitted JSON is passed unchanged to the payment
     * activity's intent factory. It is subscribed on an I/O scheduler, so it may do blocking work.
     */
    protected abstract rx.Observable<JsonObject> requestPaymentOrder();

    public PaymentDialog(BizActivity activity, String amount, String title) {
        super(activity, ResourceIds.style.SolvilixBase_Dialog_NoTitle);
        this.title = title;
        this.amount = amount;
        this.activity = activity;
        shareService = ServiceRegistry.getInstance().get(SharingService.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.biz_layout_payment_common_dialog);
        // Clicks on the content root also reach onClick but match neither payment id, so they only
        // dismiss the dialog.
        findViewById(android.R.id.content).setOnClickListener(this);
        findViewById(ResourceIds.id.container_payment_alipay).setOnClickListener(this);
        findViewById(ResourceIds.id.container_payment_wechat).setOnClickListener(this);
        titleView = (TextView) findViewById(ResourceIds.id.title);
        amountView = (TextView) findViewById(ResourceIds.id.money);
    }


    @Override
    public void show() {
        super.show();
        // The texts are set after super.show() because the views are looked up in onCreate, which
        // the first show triggers.
        titleView.setText(title);
        amountView.setText(String.format("¥ %s", amount));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.id.container_payment_alipay) {
            pay(1);
        } else if (id == ResourceIds.id.container_payment_wechat) {
            // When WeChat is not installed, the toast is shown and the method returns before
            // dismiss, which leaves the dialog open.
            if (!shareService.isInstalled(activity, WxAppIdProvider.getAppId(activity))) {
                Toast.makeText(activity, "请先安装微信", Toast.LENGTH_SHORT).show();
                return;
            }
            pay(2);
        }
        dismiss();
    }

    private void pay(final int type) {
        activity.showLoading();
        requestPaymentOrder()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new SBRespHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                onPaymentOrder(data);
            }

            public void onPaymentOrder(JsonObject data) {
                startPaymentActivity(type, data);
                activity.dismissLoading();
            }

            @Override
            public void onFailure(RespException error) {
                activity.dismissLoading();
                activity.showToast(error.getMessage());
            }
        });
    }

    private void startPaymentActivity(int type, JsonObject data) {
        Intent i;
        // Any type other than 2 falls through to Alipay.
        if (type == 2) {
            i = WXPaymentActivity.createIntent(activity, data);
            activity.startActivity(i);
        } else {
            i = AliPaymentActivity.createOrderIntent(activity, data);
            activity.startActivity(i);
        }
    }
}
