/*
 * Drives the coins screens, the charge flow and a reply screen against the stub server. credit
 * puts a balance and one bill row into the server's tables, because nothing in these flows pays.
 * The first test follows the balance through the history list to a record's detail. The second
 * checks that a charge stops at an unpaid order, that a 50-coin balance cannot pay the applet's
 * prices, and that a blank reply is refused. Each screen is opened with SentenceUser.start on the
 * intent the previous screen started, so every step depends on the one before it.
 */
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
        // credit runs after login because it reads the signed-in user's id from UserStore.
        Application app = SentenceUser.login("coins", true);
        credit(app, 50, "签到奖励");

        // The intent comes from the mine tab's coins menu entry, so the screen is opened the way
        // the app opens it.
        CoinsActivity coins = SentenceUser.start(CoinsActivity.class,
                com.solvilix.biz.message.MessageInboxTest.fromTheMineTab(app, R.id.menu_coins));
        TextView balance = (TextView) coins.findViewById(R.id.coins);
        // The balance text loads asynchronously; the await polls until it reads exactly 50.
        assertTrue(SentenceUser.await(() -> "50".equals(balance.getText().toString())));

        // The detail menu item starts the history screen; its intent is taken from the application
        // and opened by hand.
        shadowOf(coins).clickMenuItem(R.id.coins_detail);
        CoinsHistoryRecordActivity history = SentenceUser.start(CoinsHistoryRecordActivity.class, SentenceUser.next(app));
        // "+ 50" is the history row built from the bill that credit inserted.
        assertTrue(SentenceUser.await(() -> SentenceUser.texts(history).contains("+ 50")));
        RecyclerView list = (RecyclerView) history.findViewById(R.id.recycler_view);
        // Child 0 is the only record, the single bill written by credit.
        list.getChildAt(0).performClick();

        CoinsHistoryRecordDetailActivity detail = SentenceUser.start(CoinsHistoryRecordDetailActivity.class,
                SentenceUser.next(app));
        // The detail screen shows the note that credit stored with the bill.
        assertTrue(SentenceUser.texts(detail).contains("签到奖励"));
        assertTrue(SentenceUser.texts(detail).contains("收入贝壳"));
    }

    @Test
    public void anUnpaidChargeTooFewCoinsAndAnEmptyMessageAreRefused() throws Exception {
        String[] users = com.solvilix.biz.message.MessageInboxTest.twoUsers();
        Application app = RuntimeEnvironment.getApplication();
        // After twoUsers, the credit goes to whichever user UserStore holds as signed in.
        credit(app, 50, "签到奖励");

        // a charge goes as far as the payment SDK, which takes no money here: the order stays unpaid
        CoinsActivity coins = SentenceUser.start(CoinsActivity.class, new Intent(app, CoinsActivity.class));
        // buy_coins starts the charge screen. Its price options load from the server, hence the
        // wait for a first child.
        coins.findViewById(R.id.buy_coins).performClick();
        ChargeActivity charge = SentenceUser.start(ChargeActivity.class, SentenceUser.next(app));
        android.view.ViewGroup options = (android.view.ViewGroup) charge.findViewById(R.id.container);
        assertTrue(SentenceUser.await(() -> options.getChildCount() > 0));
        options.getChildAt(0).performClick();
        // The first option opens a payment-choice dialog, and choosing Alipay starts
        // AliPaymentActivity. That intent is only checked, never opened, so the pay_orders row
        // stays unpaid and the balance stays 50.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.container_payment_alipay).performClick();
        assertEquals(AliPaymentActivity.class.getName(), SentenceUser.next(app).getComponent().getClassName());
        JsonObject order = StubServer.start().state.find("pay_orders", "user_id", UserStore.getUserId(app));
        assertEquals("unpaid", order.get("status").getAsString());
        assertEquals(50, com.solvilix.biz.account.user.http.coins.CoinsService.getInstance(app)
                .fetchUserCoins().toBlocking().single().balance);

        // 50 coins buy none of the roots applet's prices (60, 360): they are shown unaffordable
        com.solvilix.biz.common.BizActivity host = SentenceUser.start(com.solvilix.biz.common.BizActivity.class,
                new Intent(app, com.solvilix.biz.common.BizActivity.class));
        com.solvilix.biz.market.applet.PriceDialogFragment prices =
                com.solvilix.biz.market.applet.PriceDialogFragment.newInstance("roots", "词根");
        prices.show(host.getSupportFragmentManager(), "price");
        // getView must be non-null first, because the fragment's view only exists after show has
        // been processed. The recharge prompt then becomes visible once the prices are known to
        // exceed the balance.
        assertTrue(SentenceUser.await(() -> prices.getView() != null && prices.getView()
                .findViewById(R.id.purchase_price_recharge).getVisibility() == android.view.View.VISIBLE));
        // With too few coins, the pay button stays disabled.
        assertTrue(!prices.getView().findViewById(R.id.purchase_pay).isEnabled());

        // an empty reply sends nothing
        com.solvilix.biz.message.http.MessageService messages = com.solvilix.biz.message.http.MessageService.getInstance(app);
        messages.sendMessage(users[1], "问个问题", "在吗").toBlocking().single();
        // The first message on page 1 is taken as the one just sent, and its id ties the reply
        // screen to that conversation.
        long id = com.solvilix.biz.message.http.MessageApi.getInstance(app).fetchShortMessages(1).toBlocking().single()
                .messages.get(0).id;
        com.solvilix.biz.message.ShortMessageReplyActivity reply = SentenceUser.start(
                com.solvilix.biz.message.ShortMessageReplyActivity.class,
                com.solvilix.biz.message.ShortMessageReplyActivity.createIntent(app, "问个问题", id, users[1], 0));
        ((android.widget.EditText) reply.findViewById(R.id.input_box_content)).setText("  ");
        // The input holds only two spaces, which counts as empty: the screen shows the 请写点什么！
        // toast and posts nothing, so the reply count is still 1.
        reply.findViewById(R.id.input_box_send).performClick();
        assertEquals("请写点什么！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(1, messages.fetchReplies(id).toBlocking().single().size());
    }

    /** The test's own credit on the server stand-in (no payment can credit coins here). */
    static void credit(Application app, int amount, String note) throws Exception {
        // Writes straight into the stub server's coin_accounts and coin_bills tables for the
        // signed-in user.
        long userId = UserStore.getUserId(app);
        JsonObject account = StubServer.start().state.find("coin_accounts", "user_id", userId);
        // An account row is created only when the user has none, so a second call reuses the
        // existing row.
        if (account == null) {
            account = new JsonObject();
            account.addProperty("user_id", userId);
            StubServer.start().state.insert("coin_accounts", account);
        }
        // The balance is replaced, not added to: credit 50 followed by credit 30 leaves 30, while
        // each call still adds a new bill.
        account.addProperty("balance", amount);
        JsonObject bill = new JsonObject();
        bill.addProperty("user_id", userId);
        bill.addProperty("transaction_type", "收入");
        // value is stored as text, while post_transaction_balance is stored as a number.
        bill.addProperty("value", String.valueOf(amount));
        bill.addProperty("timestamp", "2026-12-01T08:00:00");
        bill.addProperty("post_transaction_balance", amount);
        bill.addProperty("note", note);
        StubServer.start().state.insert("coin_bills", bill);
    }
}
