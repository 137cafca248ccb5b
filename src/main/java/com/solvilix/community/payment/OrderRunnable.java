/*
 * PayTask.pay blocks until Alipay returns a result string, which PayResult parses. Its status
 * picks the message's what, and the message goes through the activity's handler.
 */
package com.solvilix.community.payment;

import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.solvilix.api.pay.model.AlipayOrder;
import com.solvilix.biz.common.model.PayResult;

/** Pays the order with Alipay off the main thread and sends the outcome to the screen's handler. */
class OrderRunnable implements Runnable {

    private final PaymentActivity activity;
    private final AlipayOrder order;

    OrderRunnable(PaymentActivity activity, AlipayOrder order) {
        this.activity = activity;
        this.order = order;
    }

    @Override
    public void run() {
        PayResult result = new PayResult(new PayTask(activity).pay(order.orderInfo, true));
        Message msg = new Message();
        // Only the status 9000 counts as paid. Any other status, including an empty one, fails and
        // is put into the error text.
        if (TextUtils.equals(result.getResultStatus(), "9000")) {
            msg.what = PaymentActivity.STATUS_SUCCESS;
        } else {
            msg.what = PaymentActivity.STATUS_FAILED;
            msg.obj = String.format("支付失败, 交易状态码：%s", result.getResultStatus());
        }
        activity.handler.sendMessage(msg);
    }
}
