/*
 * Runs an Alipay payment in one of two modes, chosen by the is_new_pay extra. In the first mode it
 * posts the order_info JSON to PayService.chargeAlipay and gets an AlipayOrder back. In the second
 * it parses the AlipayOrder directly from the pay_info extra. Both paths store the order in the
 * order field before calling payWithAlipay. That method calls PayTask on a worker thread and sends
 * the raw result back to the handler as message 1, where the status picks success, cancel or
 * failure.
 */
package com.solvilix.biz.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solvilix.R;
import com.solvilix.api.pay.PayService;
import com.solvilix.api.pay.model.AlipayOrder;
import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.model.PayResult;
import com.trello.rxlifecycle.ActivityEvent;

import org.apache.commons.lang.StringUtils;

/**
 * 支付宝支付
 *
 * 1、request order, 根据 order_info 向服务端请求 order 信息, 或直接使用传入的 pay_info
 * 2、pay order, 调用 PayTask 发起支付并处理支付结果
 */
public class AliPaymentActivity extends PaymentActivity {

    /**
     * Set before payWithAlipay starts on both paths, so it is non-null when the success branch
     * reads redirectTo.
     */
    private AlipayOrder order;

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and the worker thread's result is handled where toasts and views may be touched.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // msg.obj is the raw string returned by PayTask.pay; PayResult is built from
                    // it and supplies the status.
                    PayResult payResult = new PayResult((String) msg.obj);
                    @SuppressWarnings("unused")
                    String result = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        dismissLoading();
                        onPaySuccess(order.redirectTo);
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            dismissLoading();
                            Toast.makeText(AliPaymentActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            // "6001"代表用户取消支付
                            dismissLoading();
                            // Cancel closes the screen directly instead of going through
                            // onPayFailure.
                            finish();
                            Toast.makeText(AliPaymentActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
                        } else {
                            dismissLoading();
                            // 其他值判断为支付失败
                            String error = String.format("支付失败, 交易状态码：%s", resultStatus);
                            // Any status not matched above, e.g. "1234", produces the message
                            // 支付失败, 交易状态码：1234.
                            onPayFailure(error);
                        }
                    }
                    break;
                }
                case 2: {
                    Toast.makeText(AliPaymentActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_payment);
        // Defaults to false, so an intent without the extra, such as one from createOrderIntent,
        // asks the server for the order.
        if (getIntent().getBooleanExtra("is_new_pay", false)) {
            payFromInfo();
        } else {
            requestOrder();
        }
    }

    /**
     * 使用 intent 中传入的支付信息直接发起支付
     */
    private void payFromInfo() {
        final String payInfo = getIntent().getStringExtra("pay_info");
        if (StringUtils.isNotBlank(payInfo)) {
            // Gson maps the caller's pay_info JSON straight onto AlipayOrder; no server round trip
            // happens on this path.
            order = new Gson().fromJson(payInfo, AlipayOrder.class);
            payWithAlipay(order);
        } else {
            showErrorMessage("无法获取购买物品信息，请重试！");
        }
    }

    private void requestOrder() {

        // Null when order_info is absent or blank, in which case nothing is sent.
        JsonObject params = readOrderInfo();
        if (params == null) {
            showErrorMessage("无法获取购买物品信息，请重试！");
            return;
        }

        showLoading();
        String appName = PaymentAppNames.getAppName(getPackageName());
        // The request runs on the io scheduler and results arrive on the main thread. The
        // subscription is dropped when the activity is destroyed, so callbacks never reach a
        // destroyed screen.
        PayService.getInstance(this).chargeAlipay(appName, params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.<AlipayOrder>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<AlipayOrder>() {
                    @Override
                    public void onSuccess(AlipayOrder data) {
                        handleOrder(data);
                    }

                    public void handleOrder(AlipayOrder rst) {
                        // Stored before paying so the handler's success branch can read the
                        // redirect target of this order.
                        order = rst;
                        payWithAlipay(order);
                        logInfo("alipay order info: " + rst.orderInfo);
                    }

                    @Override
                    public void onAuthenticationFailure() {
                        dismissLoading();
                        showErrorMessage("登录超时，请退出重新登录!");
                    }

                    @Override
                    public void onFailure(RespException e) {
                        // handleRespException gets the first chance at the error; the raw message
                        // is shown only if it declines.
                        if (!handleRespException(e)) {
                            showErrorMessage(e.getMessage());
                        }
                    }
                });
    }

    private JsonObject readOrderInfo() {
        final String params = getIntent().getStringExtra("order_info");
        return StringUtils.isNotBlank(params) ? Model.fromJson(params, JsonObject.class) : null;
    }

    private void payWithAlipay(final AlipayOrder order) {
        // PayTask.pay blocks until the Alipay flow returns, so it runs on a new thread and only
        // its result string goes back through the handler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(AliPaymentActivity.this);
                String result = alipay.pay(order.orderInfo, true);
                logInfo("alipay result: "+result);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Serializes orderInfo under order_info and sets is_new_pay to false, so onCreate takes the
     * requestOrder path.
     */
    public static Intent createOrderIntent(Context context, JsonObject orderInfo) {
        Intent intent = new Intent(context, AliPaymentActivity.class);
        intent.putExtra("order_info", Model.toJson(orderInfo));
        intent.putExtra("is_new_pay", false);
        return intent;
    }

    /**
     * 支付信息由调用方直接传入, 不再向服务端请求 order 信息
     */
    public static Intent createPayInfoIntent(Context context, String payInfo) {
        // is_new_pay true makes onCreate take payFromInfo, which reads pay_info as AlipayOrder
        // JSON.
        Intent intent = new Intent(context, AliPaymentActivity.class);
        intent.putExtra("pay_info", payInfo);
        intent.putExtra("is_new_pay", true);
        return intent;
    }

}
