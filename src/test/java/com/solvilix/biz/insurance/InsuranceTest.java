/*
 * Walks the study-insurance screens under Robolectric with a user logged in through SentenceUser,
 * and checks the results in the stub server's tables. Each step clicks a view, takes the started
 * Intent with SentenceUser.next and builds the next screen from it with SentenceUser.start, so the
 * tests follow the real hand-offs between activities. The enrolment test stops at the payment
 * screen and expects an unpaid order and no insurance row. The give-up test seeds an insurance row
 * and watches its status change. The verify test binds a phone on the server, resumes the screen
 * and submits two card pictures.
 */
package com.solvilix.biz.insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.solvilix.R;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.insurance.authentication.identity.InsuranceIdentityVerifyActivity;
import com.solvilix.biz.insurance.authentication.phone.InsurancePhoneVerifyActivity;
import com.solvilix.biz.insurance.detail.InsuranceDetailActivity;
import com.solvilix.biz.insurance.other.InsuranceCategoryActivity;
import com.solvilix.biz.insurance.other.InsuranceDateActivity;
import com.solvilix.biz.insurance.other.InsuranceGaveUpActivity;
import com.solvilix.biz.insurance.other.InsuranceListActivity;
import com.solvilix.biz.insurance.other.InsurancePurchaseDetailActivity;
import com.solvilix.biz.misc.activity.PictureListActivity;
import com.solvilix.biz.payment.AliPaymentActivity;
import com.solvilix.biz.web.activity.SolvilixWebPageActivity;
import com.solvilix.sentence.SentenceUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Study insurance: enrolling down to the payment, the phone and identity checks, giving one up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InsuranceTest {

    @Test
    public void enrollingGoesFromTheExamAndItsDateToAnUnpaidOrder() throws Exception {
        // Logs in a fixture account and returns the application, used as the Context throughout.
        Application app = SentenceUser.login("coins", true);
        InsuranceListActivity list = SentenceUser.start(InsuranceListActivity.class, new Intent(app, InsuranceListActivity.class));
        shadowOf(list).clickMenuItem(R.id.add_insurance);
        InsuranceCategoryActivity categories = SentenceUser.start(InsuranceCategoryActivity.class, SentenceUser.next(app));
        AbsListView grid = (AbsListView) categories.findViewById(R.id.insurance_category_list);
        // Polls until the two fixture categories have loaded; the click below picks the first one.
        assertTrue(SentenceUser.await(() -> grid.getAdapter().getCount() == 2));
        grid.performItemClick(null, 0, 0);

        InsuranceDateActivity dates = SentenceUser.start(InsuranceDateActivity.class, SentenceUser.next(app));
        ViewGroup rows = (ViewGroup) dates.findViewById(R.id.insured_date_list_container);
        // Waits for the date rows to load; in the first row, the date container is the part that
        // takes the click.
        assertTrue(SentenceUser.await(() -> SentenceUser.texts(dates).contains("2027.06.12")));
        rows.getChildAt(0).findViewById(R.id.insurance_date_container).performClick();

        InsurancePurchaseDetailActivity detail = SentenceUser.start(InsurancePurchaseDetailActivity.class, SentenceUser.next(app));
        // The detail page shows its price; the order checked at the end must carry the same
        // amount, 30.
        assertTrue(SentenceUser.await(() -> SentenceUser.texts(detail).contains("30元报名")));
        // The info button is clicked before the terms container is read and ticked.
        detail.findViewById(R.id.insurance_purchase_detail_info_btn).performClick();
        ViewGroup terms = (ViewGroup) detail.findViewById(R.id.insurance_purchase_detail_check_items_container);
        // the last term's text opens the policy as a web page
        terms.getChildAt(terms.getChildCount() - 1).findViewById(R.id.insurance_purchase_detail_check_content).performClick();
        // The started Intent must open the policy in SolvilixWebPageActivity, with the address
        // passed as the url extra.
        Intent policy = SentenceUser.next(app);
        assertEquals(SolvilixWebPageActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals("http://www.learning-app.example/insurance/policy/", policy.getStringExtra("url"));
        // Ticks every term, then confirms, which brings up the payment-choice dialog.
        for (int i = 0; i < terms.getChildCount(); i++) {
            ((CheckBox) terms.getChildAt(i).findViewById(R.id.insurance_purchase_detail_check_box)).setChecked(true);
        }
        detail.findViewById(R.id.insurance_purchase_detail_check_btn).performClick();
        // getLatestDialog returns the dialog Robolectric recorded last, and choosing that payment
        // option starts AliPaymentActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.container_payment_alipay).performClick();

        Intent pay = SentenceUser.next(app);
        assertEquals(AliPaymentActivity.class.getName(), pay.getComponent().getClassName());
        // the payment's loading came and went in the base screen's dialog: the page still shows its terms
        assertTrue(detail.findViewById(R.id.insurance_purchase_detail_check_btn).isShown());
        // findAll can return several orders for this user; the loop keeps the last one as the
        // order just made.
        JsonObject order = null;
        long userId = UserStore.getUserId(app);
        for (JsonObject o : StubServer.start().state.findAll("pay_orders", "user_id", userId)) {
            order = o;
        }
        // No payment has run, so the order is still unpaid and holds the price shown on the detail
        // page.
        assertEquals("unpaid", order.get("status").getAsString());
        assertEquals(30, order.get("amount").getAsInt());
        // No insurance row exists for the user yet after reaching payment.
        assertNull(StubServer.start().state.find("insurances", "user_id", userId));
    }

    @Test
    public void anInsuranceIsGivenUpOnlyWithTheWordsTyped() throws Exception {
        Application app = SentenceUser.login("coins", true);
        // Seeds an insurance under protection for the user directly in the server's table; the
        // status asserted later is read from this same object.
        JsonObject insurance = new JsonObject();
        insurance.addProperty("user_id", UserStore.getUserId(app));
        insurance.addProperty("exam_id", "cet6-2027-06");
        insurance.addProperty("status", "保障中");
        StubServer.start().state.insert("insurances", insurance);

        InsuranceListActivity list = SentenceUser.start(InsuranceListActivity.class, new Intent(app, InsuranceListActivity.class));
        // Waits for the list row that joins the exam name, date and status.
        assertTrue(SentenceUser.await(() -> SentenceUser.texts(list).contains("大学英语六级  2027-06-12  保障中")));
        // LoadingRecyclerView wraps the RecyclerView; getView reaches the inner list so its first
        // row can be clicked.
        android.support.v7.widget.RecyclerView rows = ((com.solvilix.biz.common.cview.loading.LoadingRecyclerView)
                list.findViewById(R.id.insurance_list)).getView();
        rows.getChildAt(0).performClick();
        InsuranceDetailActivity detail = SentenceUser.start(InsuranceDetailActivity.class, SentenceUser.next(app));
        detail.findViewById(R.id.insurance_detail_give_up).performClick();

        InsuranceGaveUpActivity giveUp = SentenceUser.start(InsuranceGaveUpActivity.class, SentenceUser.next(app));
        EditText words = (EditText) giveUp.findViewById(R.id.insurance_plan_gave_up_input);
        // Only part of the required phrase: the toast asks for the full phrase and the status
        // stays unchanged.
        words.setText("放弃");
        giveUp.findViewById(R.id.insurance_plan_gave_up_btn).performClick();
        assertEquals("请在输入框中填写“我要放弃”后，才可以确认放弃", ShadowToast.getTextOfLatestToast());
        assertEquals("保障中", insurance.get("status").getAsString());

        // With the full phrase, the screen finishes and the server marks the insurance as given
        // up.
        words.setText("我要放弃");
        giveUp.findViewById(R.id.insurance_plan_gave_up_btn).performClick();
        assertTrue(SentenceUser.await(giveUp::isFinishing));
        assertEquals("已放弃", insurance.get("status").getAsString());
    }

    @Test
    public void aVerifiedPhoneLeadsToTheIdentityCheckWhichReachesTheServer() throws Exception {
        Application app = SentenceUser.login("coins", true);
        // Keeps the ActivityController rather than the activity, so the screen can be taken
        // through pause, stop and restart below.
        org.robolectric.android.controller.ActivityController<InsurancePhoneVerifyActivity> phone =
                org.robolectric.Robolectric.buildActivity(InsurancePhoneVerifyActivity.class,
                        InsurancePhoneVerifyActivity.createIntent(app)).setup();
        assertTrue(SentenceUser.texts(phone.get()).containsAll(java.util.Arrays.asList("购买学习保险前，请先绑定你的手机号", "去绑定手机号")));
        // With no phone bound, the button opens the account profile page in a web screen.
        phone.get().findViewById(R.id.insurance_phone_verify_btn).performClick();
        Intent profile = SentenceUser.next(app);
        assertEquals("https://www.learning.example/web/mobile/account/settings/profile", profile.getStringExtra("url"));
        SentenceUser.start(SolvilixWebPageActivity.class, profile);
        // the profile page binds the number on the server; back on this screen it shows
        StubServer.start().state.find("users", "id", UserStore.getUserId(app)).addProperty("phone", "13800000099");
        // Bringing the screen back to resumed makes it read the user again and find the number
        // just set on the server.
        phone.pause().stop().restart().start().resume();
        assertTrue(SentenceUser.await(() -> SentenceUser.texts(phone.get()).containsAll(java.util.Arrays.asList("你的手机号已绑定", "下一步"))));

        // 下一步 hands the identity screen the number the return found
        phone.get().findViewById(R.id.insurance_phone_verify_btn_success).performClick();
        InsuranceIdentityVerifyActivity identity = SentenceUser.start(InsuranceIdentityVerifyActivity.class, SentenceUser.next(app));
        java.io.File[] cards = new java.io.File[2];
        // For each card side, the click starts the picture picker in rectangle mode, and
        // receiveResult feeds back a file Uri, as the picker does.
        for (int side = 0; side < 2; side++) {
            identity.findViewById(side == 0 ? R.id.insurance_identity_front : R.id.insurance_identity_back).performClick();
            Intent pick = shadowOf(identity).getNextStartedActivity();
            assertEquals(PictureListActivity.MODE_RECTANGLE, pick.getIntExtra("mode", 0));
            // the picker's crop of the picked photo, as it hands it back
            cards[side] = new java.io.File(app.getCacheDir(), "card" + side + ".jpg");
            shadowOf(identity).receiveResult(pick, 34, new Intent().putExtra("image_uri", android.net.Uri.fromFile(cards[side])));
        }
        // the crops' pictures, written only now: the legacy graphics here can't show a picture's file
        for (java.io.File card : cards) {
            // Writes a blank JPEG of fixed size into each file; try-with-resources closes the
            // stream before submit reads the file.
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(card)) {
                android.graphics.Bitmap.createBitmap(395, 250, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // Submit sends both pictures and the phone, and the screen finishes once the server has
        // accepted them.
        identity.findViewById(R.id.insurance_identity_submit).performClick();
        assertTrue(SentenceUser.await(identity::isFinishing));
        JsonObject row = StubServer.start().state.find("insurance_identities", "user_id", UserStore.getUserId(app));
        // The identity row carries the phone bound earlier, as passed on by the phone screen.
        assertEquals("13800000099", row.get("mobile").getAsString());
        for (String side : new String[]{"front_image", "back_image"}) {
            // Each image URL ends in the id of a user_images row, taken after the last slash; the
            // URL is the assert message, so a failure shows it.
            String url = row.get(side).getAsString();
            assertTrue(url, StubServer.start().state.find("user_images", "id", url.substring(url.lastIndexOf('/') + 1)) != null);
        }
    }
}
