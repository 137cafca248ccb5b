/*
 * Opens misc screens with Robolectric after AccountScreens.start and alice's sign-in, and checks
 * their results in the StubServer's State tables or in the next started activity. Covered are a
 * redeem code fed to the web page's URL listener, a report, a time-zone change after its warning,
 * the debug and flex tools, and the invite, store and sibling-apps screens. Also covered are a
 * doodle carried into a feedback with its image, and the picture list's pick kept when it is left
 * with back. Robolectric records started activities without running them, so each next screen is
 * built from the intent the previous one started.
 */
package com.solvilix.biz.misc;

import static com.solvilix.biz.account.user.AccountScreens.click;
import static com.solvilix.biz.account.user.AccountScreens.field;
import static com.solvilix.biz.account.user.AccountScreens.type;
import static com.solvilix.biz.account.user.AccountScreens.texts;
import static com.solvilix.biz.CommunityUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.RadioButton;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.solvilix.biz.exam.ExamScreens;
import com.solvilix.biz.feedback.FeedbackActivity;
import com.solvilix.biz.feedback.FeedbackNewActivity;
import com.solvilix.R;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.AccountScreens;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.exam.assistant.component.RouteRegistrar;
import com.solvilix.biz.checkin.CheckinServiceRegistrar;
import com.solvilix.biz.checkin.sdk.CheckinSdk;
import com.solvilix.biz.CommunityUser;
import com.solvilix.sentence.SentenceUser;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.WebUrlRouter;
import com.solvilix.biz.common.utils.CommonPrefs;
import com.solvilix.biz.common.utils.ImageSelection;
import com.solvilix.biz.flex.FlexDebugActivity;
import com.solvilix.biz.flex.WebResourceService;
import com.solvilix.biz.misc.activity.DebugActivity;
import com.solvilix.biz.misc.activity.InviteFriendActivity;
import com.solvilix.biz.misc.activity.OnlineStoreActivity;
import com.solvilix.biz.misc.activity.PictureListActivity;
import com.solvilix.biz.misc.activity.RedeemActivity;
import com.solvilix.biz.misc.activity.SolvilixFamilyActivity;
import com.solvilix.biz.misc.activity.TimeZoneSettingActivity;
import com.solvilix.biz.misc.activity.TinkerDebugActiviey;
import com.solvilix.biz.misc.dialog.TimeZoneWarningDialog;
import com.solvilix.lib.rn.android.ReactDebugActivity;
import com.solvilix.biz.report.SolvilixReportActivity;
import com.solvilix.biz.snapshot.GraffitiActivity;
import com.solvilix.biz.web.core.IWebView;
import com.solvilix.biz.web.core.impl.X5WebView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/** The misc screens that change what the server holds: redeeming a code, reporting content; the sibling apps; a doodle sent to feedback. */
@RunWith(RobolectricTestRunner.class)
@Config
public class MiscScreensTest {

    /**
     * The application as AccountScreens.start returns it; ExamScreens.logIn's own result is not
     * kept.
     */
    private Application app;
    /**
     * The StubServer's state tables, read after each action to see what the server stored.
     */
    private State server;

    @Before
    public void logIn() throws Exception {
        app = AccountScreens.start();
        server = StubServer.start().state;
        ExamScreens.logIn("alice");
    }

    @Test
    public void aRedeemCodeUnlocksOnlyWhatTheServerTiesToIt() throws Exception {
        // RouteRegistrar's registrations are in place before the redeem screen is built.
        new RouteRegistrar().register(ServiceRegistry.getInstance());
        Activity redeem = Robolectric.buildActivity(RedeemActivity.class, RedeemActivity.newIntent(app)).setup().get();
        // The web view's listener is read through reflection, from RedeemActivity's webView field
        // and then X5WebView's listener field, so URL loads can be fed to it directly.
        IWebView.WebViewListener page = (IWebView.WebViewListener) field(
                field(redeem, RedeemActivity.class, "webView"), X5WebView.class, "listener");

        // The listener takes over this redeem URL; for a code the server ties to nothing, no
        // screen starts.
        assertTrue(page.shouldOverrideUrlLoading("https://www.vocab-app.example/web/assistant/redeem?exam_id=2&redeem_code=NOSUCHCODE"));
        // Idling the main looper, sleeping and idling again gives any answer from the server time
        // to arrive before the check that nothing started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(redeem).peekNextStartedActivity());

        // With this code the exam screen starts with exam_id 2, the server marks the code as used
        // by alice, and one exam_access row is added for her.
        assertTrue(page.shouldOverrideUrlLoading("https://www.vocab-app.example/web/assistant/redeem?exam_id=2&redeem_code=CET4SPRING"));
        await(() -> shadowOf(redeem).peekNextStartedActivity() != null);
        Intent exam = shadowOf(redeem).getNextStartedActivity();
        assertEquals("2", exam.getStringExtra("exam_id"));
        assertEquals(UserStore.getUserId(app), server.find("exam_redeem_codes", "code", "CET4SPRING").get("used_by").getAsLong());
        assertEquals(1, server.findAll("exam_access", "user_id", UserStore.getUserId(app)).size());
    }

    @Test
    public void aReportSendsThePickedReason() throws Exception {
        Activity report = Robolectric.buildActivity(SolvilixReportActivity.class, SolvilixReportActivity.createIntent(app,
                "https://rest.vocabapp.example/api/v2/report/reports/post/7/")).setup().get();
        await(() -> texts(report).contains("人身攻击"));
        // Checks the radio button whose text matches the reason; the others are left as they are.
        RadioGroup reasons = (RadioGroup) report.findViewById(R.id.report_reasons);
        for (int i = 0; i < reasons.getChildCount(); i++) {
            RadioButton reason = (RadioButton) reasons.getChildAt(i);
            if ("人身攻击".contentEquals(reason.getText())) {
                reason.setChecked(true);
            }
        }
        // The report menu item sends the report; the screen finishing marks that the request is
        // done.
        shadowOf(report).clickMenuItem(R.id.report);
        await(report::isFinishing);
        // The stored report is found by target_id and must carry the post kind and the picked
        // reason.
        JsonObject sent = server.find("reports", "target_id", "7");
        assertEquals("post", sent.get("kind").getAsString());
        assertEquals("人身攻击", sent.get("reason").getAsString());
    }

    @Test
    public void theTimeZoneIsLocatedAndChangedAfterAWarningBeforeTodaysCheckin() throws Exception {
        CommunityUser.signUp("tz");
        new CheckinServiceRegistrar().registerServices(ServiceRegistry.getInstance());
        FragmentActivity zone = Robolectric.buildActivity(TimeZoneSettingActivity.class,
                TimeZoneSettingActivity.newIntent(app, "Asia/Shanghai")).setup().get();
        // The screen opens on the zone its intent was given.
        assertTrue(texts(zone).contains("Asia/Shanghai"));
        // The first tap shows the warning as a bottom dialog fragment; its modify button goes on
        // to the change.
        click(zone, R.id.other_setting_time_zone);
        await(() -> zone.getSupportFragmentManager().findFragmentByTag("bottomDialogFragment") != null);
        TimeZoneWarningDialog warning = (TimeZoneWarningDialog) zone.getSupportFragmentManager().findFragmentByTag("bottomDialogFragment");
        warning.getView().findViewById(R.id.modify).performClick(); // 继续修改
        // the phone is in Tokyo, its GPS reporting a fix now and then, as the start command has it
        CommunityUser.locate(app, 35.68, 139.69);
        // The second tap waits for a location; the AlertDialog it then shows accepts the located
        // zone.
        click(zone, R.id.other_setting_time_zone);
        assertTrue(SentenceUser.await(() -> {
            // Reporting the fix on each poll keeps a fresh location available whenever the screen
            // asks for one.
            CommunityUser.locate(app, 35.68, 139.69);
            return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
        }));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After confirming, the screen shows Asia/Tokyo and the CheckinSdk reports the same zone.
        await(() -> texts(zone).contains("Asia/Tokyo"));
        assertEquals("Asia/Tokyo", ServiceRegistry.getInstance().get(CheckinSdk.class).getCurrentTimeZone(app).toBlocking().single().timezone);
    }

    @Test
    public void theDebugScreenKeepsTheApiAddressAndOpensTheDebugTools() throws Exception {
        Activity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        ((android.widget.CompoundButton) debug.findViewById(R.id.debug_switch)).setChecked(true);
        type(debug, R.id.api_base_url, "https://rest.vocabapp.example/");
        // Confirm stores the typed address as the API base URL in CommonPrefs, which is read back
        // just below.
        click(debug, R.id.confirm);
        assertEquals("https://rest.vocabapp.example/", CommonPrefs.getApiBaseUrl(app));
        // The patch and react buttons each start a debug screen, checked by the class name in the
        // recorded intent.
        click(debug, R.id.patch);
        assertEquals(TinkerDebugActiviey.class.getName(), shadowOf(debug).getNextStartedActivity().getComponent().getClassName());
        click(debug, R.id.react);
        assertEquals(ReactDebugActivity.class.getName(), shadowOf(debug).getNextStartedActivity().getComponent().getClassName());

        Activity flex = Robolectric.buildActivity(FlexDebugActivity.class).setup().get();
        await(() -> texts(flex).contains("Flex version: unknown"));
        // Update starts WebResourceService. Robolectric only records started services, so the
        // intent service is built and its intent handled here; the screen then shows the new
        // version.
        click(flex, R.id.update);
        Robolectric.buildIntentService(WebResourceService.class, shadowOf(app).getNextStartedService()).handleIntent();
        await(() -> texts(flex).contains("Flex version: 2.4.0"));
    }

    @Test
    public void theInviteScreenShowsTheUsersLinkAndSharesIt() throws Exception {
        Activity invite = Robolectric.buildActivity(InviteFriendActivity.class, InviteFriendActivity.createIntent(app)).setup().get();
        // The invite text carries the signed-in user's name, alice, in the referral link.
        await(() -> texts(invite).contains("www.vocabapp.example/referral/alice/"));
        // The WeChat share row is hidden; a tap on the Sina share answers with the toast checked
        // below.
        assertEquals(android.view.View.GONE, invite.findViewById(R.id.image_share_wechat_container).getVisibility());
        click(invite, R.id.image_share_sina);
        assertEquals("请先安装微博", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theStoreListsTheFirstStoresItemsAndOpensOne() throws Exception {
        Activity store = Robolectric.buildActivity(OnlineStoreActivity.class).setup().get();
        // Waits until both items' names show; the right-hand item then opens its item page as the
        // started intent's data.
        await(() -> texts(store).contains("单词卡片") && texts(store).contains("笔记本"));
        click(store, R.id.container_right);
        assertEquals("https://www.vocabapp.example/shop/items/2/", shadowOf(store).getNextStartedActivity().getDataString());
    }

    @Test
    public void theSiblingAppsLinkListsTheMakersAppsAndOpensOnesStorePage() throws Exception {
        BizActivity host = Robolectric.buildActivity(BizActivity.class).setup().get();
        // handleUrl returns true for the apps-intro page and starts the sibling-apps screen, which
        // is built from that intent.
        assertTrue(WebUrlRouter.handleUrl(host, "https://www.vocabapp.example/web/apps-intro"));
        Activity family = Robolectric.buildActivity(SolvilixFamilyActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        await(() -> texts(family).contains("炼句"));
        ListView apps = family.findViewById(R.id.recommend_app);
        // A tap on the first row opens its store page through a market URI naming that app's
        // package.
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        assertEquals("market://details?id=com.solvilix.sentence", shadowOf(family).getNextStartedActivity().getDataString());
    }

    @Test
    public void aDoodleOnAScreenshotGoesToTheFeedbackScreen() throws Exception {
        // A 90 by 160 blue PNG, written to the external cache, is the screenshot given to the
        // doodle screen.
        File shot = new File(app.getExternalCacheDir(), "screenshot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GraffitiActivity doodle = Robolectric.buildActivity(GraffitiActivity.class,
                GraffitiActivity.createIntent(app, "word_detail", shot.getPath())).setup().get();
        ImageView canvas = doodle.findViewById(R.id.biz_graffiti_canvas);
        // The canvas must have loaded the screenshot and be shown before next is tapped.
        await(() -> canvas.getDrawable() != null && canvas.isShown());
        assertEquals("下一步", ((TextView) doodle.findViewById(R.id.biz_graffiti_next)).getText().toString());
        click(doodle, R.id.biz_graffiti_next);
        await(doodle::isFinishing);
        // The feedback intent keeps the screen code given to the doodle screen and points at the
        // saved doodle image.
        Intent feedback = shadowOf(doodle).getNextStartedActivity();
        assertEquals("word_detail", feedback.getStringExtra("screen_code"));
        assertTrue(feedback.getDataString().endsWith("graffiti_image/graffiti"));

        Activity help = Robolectric.buildActivity(FeedbackActivity.class, feedback).setup().get();
        click(help, R.id.feedback_new);
        // visible() attaches the form to a window, and the form shows the doodle as the one image
        // in its image container.
        Activity form = Robolectric.buildActivity(FeedbackNewActivity.class, shadowOf(help).getNextStartedActivity()).setup().visible().get();
        await(() -> ((android.view.ViewGroup) form.findViewById(R.id.container_image)).getChildCount() == 1);
        type(form, R.id.content, "释义标错了");
        shadowOf(form).clickMenuItem(R.id.new_feedback);
        await(form::isFinishing);
        // The newest feedbacks row is the one just sent.
        java.util.List<JsonObject> all = server.table("feedbacks");
        String sent = all.get(all.size() - 1).get("content").getAsString();
        // The content is the typed text, a blank line, then a Markdown image link whose URL ends
        // in a numeric id; on a failed match the assertion message shows the actual content.
        assertTrue(sent, sent.matches("释义标错了\n\n!\\[\\d+]\\(https://images.example/media/image/user/\\d+\\)"));
    }

    @Test
    public void aPictureUntickedInThePictureListAndLeftWithBackStaysPicked() throws Exception {
        // as on a phone, the camera's folder (DCIM) is on the external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Pictures are listed from the public directory set above, where the red photo is saved;
        // ImageSelection.reset empties the pick before the test.
        CommunityUser.savePhoto(app, "red.jpg", 60, 60, Color.RED);
        ImageSelection.reset();
        // the photo is picked for a feedback
        PictureListActivity pick = CommunityUser.start(PictureListActivity.class, PictureListActivity.createIntent(app, PictureListActivity.MODE_PAPER));
        GridView grid = pick.findViewById(R.id.images);
        // The grid holds two cells once loaded, and the tap at position 1 picks the photo; next
        // confirms the pick.
        await(() -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 1, 0);
        click(pick, R.id.next_container);
        assertEquals(1, ImageSelection.getUris().size());

        // the list opened again, the photo unticked, and the list left with back: the pick is as it was
        PictureListActivity again = CommunityUser.start(PictureListActivity.class, PictureListActivity.createIntent(app, PictureListActivity.MODE_PAPER));
        GridView grid2 = again.findViewById(R.id.images);
        await(() -> grid2.getAdapter().getCount() == 2);
        // Tapping position 1 again unticks the photo, but leaving with back discards that change,
        // so one picture stays picked.
        grid2.performItemClick(null, 1, 0);
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertEquals(1, ImageSelection.getUris().size());
    }
}
