package com.solvilix.biz.payment;

import static com.solvilix.biz.CommunityUser.await;
import static com.solvilix.biz.exam.ExamScreens.logIn;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.JsonObject;
import com.solvilix.biz.account.user.http.coins.CoinsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A WeChat payment: the server creates the order, WeChat can't take it here, so the screen reports
 * the failure and closes, and the coin balance from the server stays as it was.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class PaymentServerTest {

    @Test
    public void aPaymentThatWechatCannotTakeFailsAndLeavesTheBalance() throws Exception {
        Application app = logIn("alice");
        assertEquals(120, CoinsService.getInstance(app).fetchUserCoins().toBlocking().single().balance);

        JsonObject order = new JsonObject();
        order.addProperty("amount", 30);
        WXPaymentActivity activity = Robolectric.buildActivity(WXPaymentActivity.class,
                WXPaymentActivity.createIntent(app, order)).setup().get();
        await(activity::isFinishing);
        assertEquals(120, CoinsService.getInstance(app).fetchUserCoins().toBlocking().single().balance);
    }
}
