package com.solvilix.community.payment;

import android.os.Handler;
import android.os.Message;

/** The payment's outcome on the main thread: a paid order closes the screen, else the error shows. */
class PaymentHandler extends Handler {

    private final PaymentActivity activity;

    PaymentHandler(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.dismissLoading();
        if (msg.what == PaymentActivity.STATUS_SUCCESS) {
            activity.finishWithSuccess();
        } else if (msg.what == PaymentActivity.STATUS_FAILED) {
            activity.showErrorDialog((String) msg.obj);
        }
    }
}
