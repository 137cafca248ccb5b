/*
 * Starts the older PaymentActivity for an item with rmb 10 and coins 1000, then waits for the
 * AlertDialog it shows when payment fails. It checks that the stub server holds an unpaid order of
 * amount 10 for the user, and that confirming the dialog finishes the activity.
 */
package com.solvilix.community.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvilix.biz.CommunityUser;
import com.solvilix.biz.common.UserStore;
import com.solvilix.model.PayItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The older payment screen orders the item from the server; Alipay can't pay it here. */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    @Test
    public void ordersTheItemAndShowsThatAlipayDidNotPay() throws Exception {
        CommunityUser.signUp("payer");
        Application app = RuntimeEnvironment.getApplication();
        PayItemInfo item = new PayItemInfo();
        item.rmb = 10;
        item.coins = 1000;
        PaymentActivity activity = CommunityUser.start(PaymentActivity.class, PaymentActivity.createIntent(app, item));

        CommunityUser.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The message doubles as the assertion's failure text, so a mismatch shows what the dialog
        // actually said.
        assertTrue(message, message.startsWith("支付失败"));
        JsonObject order = StubServer.start().state.find("pay_orders", "user_id", UserStore.getUserId(app));
        // The order amount matches the item's rmb of 10, not its 1000 coins.
        assertEquals(10, order.get("amount").getAsInt());
        assertEquals("unpaid", order.get("status").getAsString());
        // android.R.id.button1 is the dialog's positive button.
        dialog.findViewById(android.R.id.button1).performClick();
        CommunityUser.await(activity::isFinishing);
    }
}
