/*
 * Logs a user in through SentenceUser, taps the check-in entry on the coins screen, and builds the
 * reminder screen from the intent that tap started. The reminder screen must list its price
 * policies from the server. Tapping the second policy must produce the unpaid toast, and the
 * pay_orders table must record this user's order as unpaid.
 */
package com.solvilix.biz.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.solvilix.R;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.payment.CoinsActivity;
import com.solvilix.sentence.SentenceUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The coins screen's 签到领贝壳: the check-in voice reminder, its price policies, a purchase answered unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config
public class VoiceReminderTest {

    @Test
    public void theReminderListsItsPoliciesAndAPurchaseStaysUnpaid() throws Exception {
        Application app = SentenceUser.login("reminder", true);
        CoinsActivity coins = SentenceUser.start(CoinsActivity.class, new Intent(app, CoinsActivity.class));
        coins.findViewById(R.id.checkin).performClick();
        // SentenceUser.next reads the intent the tap started, since Robolectric does not launch
        // the started activity itself.
        DescribeCheckinActivity reminder = SentenceUser.start(DescribeCheckinActivity.class, SentenceUser.next(app));
        assertTrue(SentenceUser.await(() -> SentenceUser.texts(reminder).contains("开通90天 270贝壳")));
        assertTrue(SentenceUser.texts(reminder).contains("开通30天 100贝壳"));

        ViewGroup policies = (ViewGroup) reminder.findViewById(R.id.reminder_policies);
        // Child 1 is the second row of the policies container, and it is the one purchased here.
        policies.getChildAt(1).performClick();
        assertTrue(SentenceUser.await(() -> "未支付".equals(ShadowToast.getTextOfLatestToast())));
        // The order is looked up by user id in pay_orders, which ties it to this user's tap.
        assertEquals("unpaid", StubServer.start().state
                .find("pay_orders", "user_id", UserStore.getUserId(app)).get("status").getAsString());
    }
}
