package com.solvilix.biz.payment;

import android.util.Log;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.EventBusUtils;

/**
 * Base of the payment channel screens. A paid order is announced on the event bus as a
 * PaymentTokenInfo (the charge and web pages refresh on it); a failure is shown and ends the screen.
 */
public abstract class PaymentActivity extends BizActivity {

    protected void onPaySuccess(String redirectTo) {
        EventBusUtils.post(new PaymentTokenInfo(redirectTo));
        finish();
    }

    protected void onPayFailure(String error) {
        showErrorMessage(error);
        finish();
    }

    protected void logInfo(String message) {
        Log.i(tag, message);
    }
}
