/*
 * Hands a wechatpay link straight to PaymentInfoUrlHandler, without the router, and checks that it
 * claims the link and starts WXPaymentActivity. The payment_info query value is percent-encoded
 * JSON, and the started intent must carry it decoded under order_info rather than the pay_info the
 * router test reads.
 */
package com.solvilix.biz.web.handler2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.payment.WXPaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A page's WeChat payment link opens the WeChat payment screen with the decoded order. */
@RunWith(RobolectricTestRunner.class)
@Config
public class PaymentInfoUrlHandlerTest {

    @Test
    public void wechatPaymentLinkOpensPaymentWithDecodedOrder() {
        BizActivity activity = Robolectric.buildActivity(BizActivity.class).setup().get();

        assertTrue(new PaymentInfoUrlHandler().handleUrl(activity,
                "lumo.native.example://oc/wechatpay/?payment_info=%7B%22order_id%22%3A7%7D"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPaymentActivity.class.getName(), intent.getComponent().getClassName());
        // Percent-decoding the payment_info value gives the JSON object with order_id 7, unchanged
        // otherwise.
        assertEquals("{\"order_id\":7}", intent.getStringExtra("order_info"));
    }
}
