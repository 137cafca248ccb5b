package com.solvilix.biz.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvilix.R;
import com.solvilix.base.http.cookiestore.PersistentCookieStore;
import com.solvilix.biz.common.UserStore;
import com.solvilix.sentence.SentenceUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The coins screen as the mine tab opens it: the balance the server holds and its history. */
@RunWith(RobolectricTestRunner.class)
@Config
public class CoinsTest {

    @Test
    public void theCoinsScreenShowsTheBalanceAndItsHistoryDownToARecord() throws Exception {
        Application app = newUser();
        credit(app, 50, "签到奖励");

        CoinsActivity coins = SentenceUser.start(CoinsActivity.class, new Intent(app, CoinsActivity.class));
        TextView balance = (TextView) coins.findViewById(R.id.coins);
        assertTrue(SentenceUser.await(() -> "50".equals(balance.getText().toString())));

        shadowOf(coins).clickMenuItem(R.id.coins_detail);
        CoinsHistoryRecordActivity history = SentenceUser.start(CoinsHistoryRecordActivity.class, SentenceUser.next(app));
        assertTrue(SentenceUser.await(() -> SentenceUser.texts(history).contains("+ 50")));
        RecyclerView list = (RecyclerView) history.findViewById(R.id.recycler_view);
        list.getChildAt(0).performClick();

        CoinsHistoryRecordDetailActivity detail = SentenceUser.start(CoinsHistoryRecordDetailActivity.class,
                SentenceUser.next(app));
        assertTrue(SentenceUser.texts(detail).contains("签到奖励"));
        assertTrue(SentenceUser.texts(detail).contains("收入贝壳"));
    }

    /** A new user, signed in. */
    public static Application newUser() throws Exception {
        PersistentCookieStore.getIntance(RuntimeEnvironment.getApplication()).removeAll();
        return SentenceUser.login("coins", true);
    }

    /** The test's own credit on the server stand-in (no payment can credit coins here). */
    static void credit(Application app, int amount, String note) throws Exception {
        long userId = UserStore.getUserId(app);
        JsonObject account = StubServer.start().state.find("coin_accounts", "user_id", userId);
        if (account == null) {
            account = new JsonObject();
            account.addProperty("user_id", userId);
            StubServer.start().state.insert("coin_accounts", account);
        }
        account.addProperty("balance", amount);
        JsonObject bill = new JsonObject();
        bill.addProperty("user_id", userId);
        bill.addProperty("transaction_type", "收入");
        bill.addProperty("value", String.valueOf(amount));
        bill.addProperty("timestamp", "2026-12-01T08:00:00");
        bill.addProperty("post_transaction_balance", amount);
        bill.addProperty("note", note);
        StubServer.start().state.insert("coin_bills", bill);
    }
}
