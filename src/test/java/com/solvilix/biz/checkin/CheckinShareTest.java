/*
 * Exercises check-in, the check-in web page, and the check-in share screen under Robolectric. The
 * checkIn helper registers the check-in services, opens the check-in screen from CheckinSdk's
 * intent, taps the check-in button, and waits until the SDK reports today as checked in. Each test
 * signs up its own user before doing anything else. The share tests build CheckinShareActivity
 * from a snapshot path and read toasts to see what a tap on the Weibo button did, including the
 * case where no check-in was made.
 */
package com.solvilix.biz.checkin;

import static com.solvilix.biz.CommunityUser.await;
import static com.solvilix.biz.CommunityUser.signUp;
import static com.solvilix.biz.CommunityUser.start;
import static com.solvilix.biz.CommunityUser.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.webkit.WebView;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.checkin.sdk.CheckinSdk;
import com.solvilix.biz.checkin.sdk.v3.CheckinStatus;
import com.solvilix.biz.checkin.share.CheckinShareActivity;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.UserStore;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Today's check-in from CheckinSdk's intent and the check-in web page shown after it; the share
 * screen that the page's share link opens shows the user's check-in and sends it to a channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class CheckinShareTest {

    /**
     * Expects a signed-up user in UserStore before it is called. It returns the registered SDK so
     * that the caller reads the same service.
     */
    private CheckinSdk checkIn() throws Exception {
        new CheckinServiceRegistrar().registerServices(ServiceRegistry.getInstance());
        CheckinSdk sdk = ServiceRegistry.getInstance().get(CheckinSdk.class);
        Application app = RuntimeEnvironment.getApplication();
        CheckinActivity checkin = start(CheckinActivity.class, sdk.getCheckinIntent(app));
        await(() -> checkin.findViewById(R.id.checkin) != null); // the panel comes with the server's answer
        checkin.findViewById(R.id.checkin).performClick();
        // The click's result reaches the server asynchronously, so the status is polled through
        // the SDK until it becomes HAVE_CHECKIN.
        await(() -> CheckinStatus.HAVE_CHECKIN.equals(sdk.getCheckinStatus(app).toBlocking().single().status));
        return sdk;
    }

    @Test
    public void todaysCheckinIsRecordedAndTheCheckinPageShows() throws Exception {
        signUp("checkin");
        Application app = RuntimeEnvironment.getApplication();
        CheckinSdk sdk = checkIn();
        // The log's date has to equal the session date the SDK reports, which ties the recorded
        // check-in to the current session.
        assertEquals(sdk.getCheckinDate(app).toBlocking().single().sessionDate,
                sdk.getCheckinLog(app).toBlocking().single().date);

        // the check-in web page, as the check-in screen shows it once today's check-in is made
        BizActivity host = start(BizActivity.class, new Intent());
        // commitNow attaches the fragment synchronously, so its web view can be found just below.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CheckinWebFragment.newInstance()).commitNow();
        // The com.tencent.smtt WebView wraps a platform WebView, and getView returns that platform
        // view so Robolectric's shadow can report the URL it loaded.
        WebView page = (WebView) ((com.tencent.smtt.sdk.WebView) host.findViewById(R.id.web_view)).getView();
        await(() -> shadowOf(page).getLastLoadedUrl() != null);
        // The expected URL is built from the signed-up user's id, so a page loaded for any other
        // user fails the check.
        assertEquals("https://www.checkin-demo.example/web/checkin/page/?user_id=" + UserStore.getUserId(app),
                shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theShareScreenShowsTheUsersCheckinAndSendsItToWeibo() throws Exception {
        String name = signUp("share");
        Application app = RuntimeEnvironment.getApplication();
        checkIn();
        // the check-in page's share link opens the share screen with the page's capture (a WebView
        // renders nothing under Robolectric, so the capture is a file written here)
        File snapshot = new File(app.getCacheDir(), "checkin-page.png");
        try (FileOutputStream out = new FileOutputStream(snapshot)) {
            // A 72 by 128 ARGB bitmap, compressed to PNG at quality 100, gives the share screen a
            // real image file to decode into its snapshot view.
            Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CheckinShareActivity share = start(CheckinShareActivity.class,
                CheckinShareActivity.newIntent(app, snapshot.getAbsolutePath()));
        // The share text carries the signed-up name and a count of 1 day, because this user
        // checked in only once, in checkIn above.
        await(() -> texts(share).contains("#每日打卡# " + name + " 已坚持打卡 1 天"));
        assertNotNull(((ImageView) share.findViewById(R.id.biz_checkin_share_iv_snapshot)).getDrawable());
        share.findViewById(R.id.biz_checkin_share_weibo).performClick();
        // No Weibo client is present under Robolectric, so the tap ends in the install-prompt
        // toast.
        assertEquals("请先安装微博", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutACheckinTodayTheShareScreenHasNothingToSend() throws Exception {
        signUp("noshare");
        Application app = RuntimeEnvironment.getApplication();
        // An empty snapshot path, for a user who made no check-in today.
        CheckinShareActivity share = start(CheckinShareActivity.class, CheckinShareActivity.newIntent(app, ""));
        // For this user the screen's load ends in the server-failure toast, and the test waits for
        // that toast before tapping.
        await(() -> app.getString(com.solvilix.ResourceIds.Strings.common_text_msg_server_failure).equals(ShadowToast.getTextOfLatestToast()));
        share.findViewById(R.id.biz_checkin_share_weibo).performClick();
        // With nothing loaded, the Weibo tap shows a different toast from the install prompt and
        // sends nothing.
        assertEquals("没有分享信息，请退出并重试~", ShadowToast.getTextOfLatestToast());
    }
}
