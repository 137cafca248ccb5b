/*
 * Drives the example-sentence entrance and test screens under Robolectric against StubServer,
 * whose user_examples, coin_accounts and pay_orders tables the tests seed or read to set and check
 * the purchase. Server answers arrive off the main thread, so each check first goes through
 * waitFor, which alternates short real sleeps with advancing the paused main looper. Users come
 * from logIn or LearningTestSupport.newLearner, and screens are built directly with
 * Robolectric.buildActivity.
 */
package com.solvilix.words.learning;

import static com.solvilix.biz.exam.ExamScreens.logIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.AccountServiceModule;
import com.solvilix.biz.common.UserStore;
import com.solvilix.words.R;
import com.solvilix.words.common.api.service.ExampleTestApiService;
import com.solvilix.words.learning.exampletest.ExampleBuyDialog;
import com.solvilix.words.learning.exampletest.ExampleTestActivity;
import com.solvilix.words.learning.exampletest.ExampleTestEntranceActivity;

import java.time.LocalDate;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The example-sentence test is gated by the server's record of the user's purchase: without one
 * the entrance offers the buy and locks the modes; with one a mode opens the test, whose sentences
 * come from the server and whose finished sentences the server records.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class ExampleTestTest {

    /**
     * Returns when done holds or once the 30-second deadline passes, without throwing on timeout,
     * so callers assert the same condition again afterwards. Each round sleeps 50 ms of wall time
     * for background work, then idles the main looper for 50 ms of its clock so posted and delayed
     * messages run.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    @Test
    public void withoutThePurchaseTheEntranceOffersTheBuyAndLocksTheModes() throws Exception {
        // No user_examples row is inserted for this user in this file, so the server reports no
        // purchase.
        logIn("bob");
        ExampleTestEntranceActivity entrance = Robolectric.buildActivity(ExampleTestEntranceActivity.class).setup().get();
        TextView status = (TextView) entrance.findViewById(R.id.example_sentence_purchase_status);
        // The status text is filled only after the server answers, so the comparison waits until
        // it is non-empty.
        waitFor(() -> status.getText().length() > 0);
        assertEquals("尚未购买，请点击购买", status.getText().toString());

        // Without a purchase the mode button shows a toast and starts nothing, which the null
        // check below confirms.
        entrance.findViewById(R.id.example_test_easy).performClick();
        assertEquals("已过期，请点击下方去续费", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(entrance).getNextStartedActivity());
    }

    @Test
    public void aBuyThroughTheDialogIsAnsweredUnpaidAndTheModesStayLocked() throws Exception {
        // A user of its own, subscribed to word book 2, so its coins and orders are separate from
        // other tests.
        Application app = LearningTestSupport.newLearner("elsie", 2);
        // Registered in the shared ServiceRegistry before the entrance is built.
        new AccountServiceModule().registerServices(ServiceRegistry.getInstance());
        long userId = UserStore.getUserId(app);
        // her own coins on the server, which no other test spends
        JsonObject coins = new JsonObject();
        coins.addProperty("user_id", userId);
        coins.addProperty("balance", 120);
        // The balance of 120 exceeds the order amount of 100 asserted below, so the coins alone do
        // not limit the buy.
        StubServer.start().state.insert("coin_accounts", coins);
        ExampleTestEntranceActivity entrance = Robolectric.buildActivity(ExampleTestEntranceActivity.class).setup().get();
        TextView status = (TextView) entrance.findViewById(R.id.example_sentence_purchase_status);
        waitFor(() -> status.getText().length() > 0);
        Spanned text = (Spanned) status.getText();
        // The status text is a Spanned; calling its first ClickableSpan's onClick does what a tap
        // on the link would.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(status);
        // Runs the posted fragment transaction so the dialog exists before it is looked up by its
        // tag.
        shadowOf(Looper.getMainLooper()).idle();

        ExampleBuyDialog dialog = (ExampleBuyDialog) entrance.getSupportFragmentManager().findFragmentByTag("dialog");
        ViewGroup prices = (ViewGroup) dialog.getView().findViewById(com.solvilix.R.id.purchase_dialog_prices_container);
        // The two policies that are not a trial, priced in the user's coins.
        waitFor(() -> prices.getChildCount() == 2);
        assertEquals(2, prices.getChildCount());
        // Picks the first price, then confirms; the answer arrives as a toast, polled for below.
        prices.getChildAt(0).performClick();
        dialog.getView().findViewById(com.solvilix.R.id.purchase_dialog_confirm).performClick();
        waitFor(() -> "未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未支付", ShadowToast.getTextOfLatestToast());

        // The server holds the order unpaid and gives the user no purchase.
        JsonObject order = StubServer.start().state.find("pay_orders", "user_id", userId);
        // The order carries the example_test channel, stays unpaid and costs 100; no user_examples
        // row is created for the user.
        assertEquals("example_test", order.get("channel").getAsString());
        assertEquals("unpaid", order.get("status").getAsString());
        assertEquals(100, order.get("amount").getAsInt());
        assertEquals(null, StubServer.start().state.find("user_examples", "user_id", userId));
        // The modes stay locked, showing the same toast as for a user who never bought.
        entrance.findViewById(R.id.example_test_easy).performClick();
        assertEquals("已过期，请点击下方去续费", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPurchaseOnTheServerOpensTheTestAndFinishedSentencesAreRecorded() throws Exception {
        Application app = logIn("carol");
        JsonObject purchase = new JsonObject();
        purchase.addProperty("user_id", UserStore.getUserId(app));
        // LocalDate.toString gives an ISO yyyy-MM-dd date thirty days ahead, so the purchase is
        // current.
        purchase.addProperty("due_date", LocalDate.now().plusDays(30).toString());
        StubServer.start().state.insert("user_examples", purchase);

        ExampleTestEntranceActivity entrance = Robolectric.buildActivity(ExampleTestEntranceActivity.class).setup().get();
        // The purchase status view is hidden once the server reports the purchase, which marks the
        // entrance as loaded.
        waitFor(() -> entrance.findViewById(R.id.example_sentence_purchase_status).getVisibility() == android.view.View.GONE);
        entrance.findViewById(R.id.example_test_easy).performClick();
        // The renderer steps a view's animation on each frame; here the test steps it.
        Animation start = entrance.findViewById(R.id.example_test_easy).getAnimation();
        waitFor(() -> {
            // Each round advances the button's animation to the current time;
            // peekNextStartedActivity leaves the intent in place for getNextStartedActivity below.
            start.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
            return shadowOf(entrance).peekNextStartedActivity() != null;
        });
        Intent next = shadowOf(entrance).getNextStartedActivity();
        assertEquals(ExampleTestActivity.class.getName(), next.getComponent().getClassName());

        // Built from the entrance's own intent, so its extras carry over to the test screen.
        ExampleTestActivity test = Robolectric.buildActivity(ExampleTestActivity.class, next).setup().get();
        TextView word = (TextView) test.findViewById(R.id.sentence_flash_word);
        waitFor(() -> word.getText().length() > 0);
        assertEquals("abandon", word.getText().toString());

        // Only sentence 101 is marked finished; the three nextSentence calls move on past it.
        test.markFinished(101);
        test.nextSentence();
        test.nextSentence();
        test.nextSentence();
        // Each round makes a fresh blocking request, so the wait ends only when the server's
        // record shows the one finished sentence.
        waitFor(() -> ExampleTestApiService.getInstance(app).getExampleSentences().toBlocking().single().finishedCount == 1);
        assertEquals(1, ExampleTestApiService.getInstance(app).getExampleSentences().toBlocking().single().finishedCount);
    }

    @Test
    public void aSentenceAskedForWhileTheNextGroupLoadsComesUpWhenTheGroupArrives() throws Exception {
        Application app = LearningTestSupport.newLearner("ezra", 2);
        JsonObject purchase = new JsonObject();
        purchase.addProperty("user_id", UserStore.getUserId(app));
        purchase.addProperty("due_date", LocalDate.now().plusDays(30).toString());
        StubServer.start().state.insert("user_examples", purchase);

        // Opened directly with newIntent, skipping the entrance.
        ExampleTestActivity test = Robolectric.buildActivity(ExampleTestActivity.class, ExampleTestActivity.newIntent(app, 1)).setup().get();
        TextView word = (TextView) test.findViewById(R.id.sentence_flash_word);
        waitFor(() -> word.getText().length() > 0);
        assertEquals("abandon", word.getText().toString());

        // The first group's five sentences finished one after another; with two left the next
        // group loads in the background, and the sixth is asked for before it has arrived.
        for (long id = 101; id <= 105; id++) {
            test.markFinished(id);
            test.nextSentence();
        }
        // The card's animation may be absent on a round, hence the null check; stepping it lets
        // the delayed sixth sentence come up.
        View card = test.findViewById(R.id.example_test_container);
        waitFor(() -> {
            Animation flight = card.getAnimation();
            if (flight != null) {
                flight.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
            }
            // The new group's first word is expected once it has arrived.
            return word.getText().toString().equals("accelerate");
        });
        assertEquals("accelerate", word.getText().toString());
    }
}
