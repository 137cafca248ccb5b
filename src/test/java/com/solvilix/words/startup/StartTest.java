/*
 * Covers the app's entry points against StubServer and LearningTestSupport: module registration in
 * the application, the splash and server-failure screens for a signed-out user, login through
 * InitActivity to the home, deep links and pushes, and the learn-status service other modules
 * call. Each screen is built from the intent the one before it queued. Started services are taken
 * from the application's shadow and run by hand. The private waitFor fails the test when its
 * condition still does not hold after 400 rounds of idle().
 */
package com.solvilix.words.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.cookiestore.PersistentCookieStore;
import com.solvilix.biz.sharing.sdk.SharingService;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.LoginSuccessIntents;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.CommunityUser;
import com.solvilix.biz.checkin.sdk.CheckinSdk;
import com.solvilix.biz.feedback.sdk.FeedbackSdk;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.message.MessageActivity;
import com.solvilix.biz.message.sdk.MessageSdk;
import com.solvilix.biz.quote.sdk.QuoteProvider;
import com.solvilix.bizframework.BizFactory;
import com.solvilix.bizframework.BizType;
import com.solvilix.bizframework.service.ServiceCallback;
import com.solvilix.words.R;
import com.solvilix.words.bizmodel.LearnStatus;
import com.solvilix.words.common.model.Stats;
import com.solvilix.words.external.SchemeFilterActivity;
import com.solvilix.words.push.MiPushBroadcastReceiver;
import com.solvilix.words.receiver.PushBroadcastReceiver;
import com.solvilix.words.common.ServerFailureActivity;
import com.solvilix.words.common.WordsApplication;
import com.solvilix.words.home.thiz.HomeActivity;
import com.solvilix.words.home.thiz.prefs.StatsPrefs;
import com.solvilix.words.learning.LearningTestSupport;
import com.solvilix.words.learning.sync.service.SyncService;
import com.solvilix.words.misc.activity.WordsNotificationActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.xiaomi.mipush.sdk.MiPushMessage;

import stubserver.StubServer;

/**
 * The start as the system runs it: the manifest's application registers the modules, the splash
 * sends a signed-out user to the login screen, and a login goes through InitActivity to the home,
 * which shows the user's day from the server under its four tabs and the campaign's soup card;
 * deep links, pushes and WordsBizManager enter the app; the server failure screen leads a
 * signed-out user to the login.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class StartTest {

    @Test
    public void theApplicationsStartRegistersTheModules() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric builds the application class the manifest names, so it must be
        // WordsApplication.
        assertTrue(app instanceof WordsApplication);
        Class<?>[] sdks = {AccountSdk.class, CheckinSdk.class, QuoteProvider.class, FeedbackSdk.class,
                SharingService.class, MessageSdk.class};
        // Plain Objects are registered first under each SDK's type; onCreate must replace them,
        // since a plain Object is an instance of none of these types.
        for (Class<?> sdk : sdks) {
            ServiceRegistry.getInstance().register(sdk, new Object());
        }
        app.onCreate();
        for (Class<?> sdk : sdks) {
            // The SDK's name serves as the failure message, which shows which registration is
            // missing.
            assertTrue(sdk.getName(), sdk.isInstance(ServiceRegistry.getInstance().get(sdk)));
        }
    }

    @Test
    public void theSplashSendsASignedOutUserToTheLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The splash needs the context holder set, the stub server up, pinning off for its client,
        // and no stored cookies, so the user counts as signed out.
        AppContextHolder.init(app);
        StubServer.start();
        SBClient.setPinnerEnable(app, false);
        PersistentCookieStore.getIntance(app).removeAll();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The login screen is whatever component AccountSdk's settings intent points to, so
        // components are compared instead of a class name.
        assertEquals(ServiceRegistry.getInstance().get(AccountSdk.class).getSettingsIntent(app).getComponent(),
                shadowOf(splash).getNextStartedActivity().getComponent());
    }

    @Test
    public void theServerFailureScreenSendsASignedOutUserToTheLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ServerFailureActivity failure = Robolectric.buildActivity(ServerFailureActivity.class).setup().get();
        // The failure message is matched among all the texts on the screen.
        assertTrue(CommunityUser.texts(failure).contains("服务器出了点问题，请稍后再试"));
        failure.findViewById(R.id.failure_home).performClick();
        assertEquals(ServiceRegistry.getInstance().get(AccountSdk.class).getSettingsIntent(app).getComponent(),
                shadowOf(failure).getNextStartedActivity().getComponent());
        // The screen finishes itself as it hands over to the login.
        assertTrue(failure.isFinishing());
    }

    @Test
    public void aLoginOpensTheHomeWithTheDayFromTheServer() throws Exception {
        // nanoTime modulo 100000 varies the prefix between runs; a remainder of 12345, for
        // example, gives homer12345.
        Application app = LearningTestSupport.newLearner("homer" + System.nanoTime() % 100000, 2);
        // React Native's native libraries are looked up where the build puts this machine's JNI ones
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
        Intent loggedIn = LoginSuccessIntents.createLoginSuccessIntent(app);
        // The login-success intent must resolve to InitActivity through the manifest, as the
        // system would route it.
        assertEquals(InitActivity.class.getName(), app.getPackageManager().resolveActivity(loggedIn, 0).activityInfo.name);

        InitActivity init = Robolectric.buildActivity(InitActivity.class, loggedIn).setup().get();
        waitFor(() -> shadowOf(init).peekNextStartedActivity() != null);
        Intent homeIntent = shadowOf(init).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), homeIntent.getComponent().getClassName());
        // The home must be opened with the home_init action; the home is then built from this same
        // intent.
        assertEquals("home_init", homeIntent.getAction());

        // Services started before the home are dropped, so the loop below looks only at those
        // started after it.
        shadowOf(app).clearStartedServices();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup();
        HomeActivity home = controller.get();
        Intent sync = null;
        for (int i = 0; i < 400 && sync == null; i++) { // the session's load ends in a sync, as the home starts it
            idle();
            // Each round takes one started service and discards any that is not SyncService; the
            // loop stops at the first SyncService or after 400 rounds.
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && SyncService.class.getName().equals(started.getComponent().getClassName())) {
                sync = started;
            }
        }
        // The sync is run by hand on the captured intent, and the home's count of today's words
        // can only match after it has saved the stats.
        Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 1);
        TextView today = (TextView) home.findViewById(R.id.home_main_learning_stats_today_words);
        // Waits for stats with a positive numToday and for the home's text to contain that count,
        // so a zero or missing value cannot pass.
        waitFor(() -> StatsPrefs.getStats(app) != null && StatsPrefs.getStats(app).numToday > 0
                && today.getText().toString().contains(String.valueOf(StatsPrefs.getStats(app).numToday)));
        LearningTestSupport.awaitSyncTasks();
        // The user's nickname is read from the server's users row and must appear among the home's
        // texts.
        assertTrue(CommunityUser.texts(home).contains(LearningTestSupport.server.state
                .find("users", "id", UserStore.getUserId(app)).get("nickname").getAsString()));

        assertTrue(CommunityUser.texts(home).containsAll(java.util.Arrays.asList("首页", "课程", "发现", "我的")));
        // the soup card shows the words campaign's picture, and a tap opens the campaign
        android.view.View soup = home.findViewById(R.id.home_main_soup_image);
        waitFor(() -> soup.getVisibility() == android.view.View.VISIBLE);
        soup.performClick();
        idle(); // Butter Knife's click debouncing is let go on the main looper
        // The started activity carries the campaign's address in its url extra.
        assertEquals("https://www.vocabapp.example/campaigns/bdc/", shadowOf(home).getNextStartedActivity().getStringExtra("url"));

        // The action bar's notification item opens the words notification screen.
        shadowOf(home).clickMenuItem(R.id.actionbar_home_notification);
        assertEquals(WordsNotificationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy(); // its routes go with it: the sync broadcasts of later tests find none
    }

    @Test
    public void aDeepLinkRestartsTheSplashAndPushesOpenTheirScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A bare scheme link goes back to the splash, while one with the path books/1 starts
        // nothing; both finish the filter activity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.solvilix.words://"));
        assertEquals(SchemeFilterActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        SchemeFilterActivity filter = Robolectric.buildActivity(SchemeFilterActivity.class, link).setup().get();
        assertEquals(SplashActivity.class.getName(), shadowOf(filter).getNextStartedActivity().getComponent().getClassName());
        assertTrue(filter.isFinishing());
        SchemeFilterActivity other = Robolectric.buildActivity(SchemeFilterActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("com.solvilix.words://books/1"))).setup().get();
        assertNull(shadowOf(other).getNextStartedActivity());
        assertTrue(other.isFinishing());

        MiPushBroadcastReceiver miPush = new MiPushBroadcastReceiver();
        // The receiver's click callback is called directly, and the topic decides the screen:
        // message, feedback, and daily, which goes to the splash.
        miPush.onNotificationMessageClicked(app, pushOf("message"));
        assertEquals(MessageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        miPush.onNotificationMessageClicked(app, pushOf("feedback"));
        // The feedback screen is compared by component with FeedbackSdk's main intent, since its
        // class is reached only through the registry.
        assertEquals(ServiceRegistry.getInstance().get(FeedbackSdk.class).createMainIntent(app).getComponent(),
                shadowOf(app).getNextStartedActivity().getComponent());
        miPush.onNotificationMessageClicked(app, pushOf("daily"));
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // An explicit broadcast to the receiver on this user's feedback channel, carrying a JSON
        // title and alert; the main looper is then idled so it is delivered before the
        // notifications are read.
        Intent reply = new Intent().setClass(app, PushBroadcastReceiver.class)
                .putExtra("com.avos.avoscloud.Channel", "feedback_replied_" + UserStore.getUserId(app))
                .putExtra("com.avos.avoscloud.Data", "{\"title\": \"反馈\", \"alert\": \"你的反馈有了回复\"}");
        app.sendBroadcast(reply);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification's content intent must open the words notification screen.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(WordsNotificationActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void otherModulesReadTheDaysStatusThroughWordsBizManager() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        Stats stats = new Stats();
        // With 20 words today and 12 passed saved as the stats, the answer must contain
        // STATUS_LEARNING.
        stats.numToday = 20;
        stats.numPassed = 12;
        StatsPrefs.saveStats(app, stats);
        String[] answer = new String[1];
        // The assertion reads answer right after request returns, so the callback is expected to
        // have run by then.
        BizFactory.getService(app, BizType.WORDS, "BIZ_SERVICE_GET_LEARN_STATUS").request(null, new ServiceCallback() {
            @Override
            public void onSuccess(String result) {
                answer[0] = result;
            }

            @Override
            public void onError(Throwable error) {
                // An error writes its message into the same slot, so the assertion shows it as the
                // failure text.
                answer[0] = error.getMessage();
            }
        });
        assertTrue(answer[0], answer[0].contains(LearnStatus.STATUS_LEARNING));
    }

    private static MiPushMessage pushOf(String topic) throws Exception {
        MiPushMessage message = new MiPushMessage(); // as the push SDK hands it over
        // The topic field is written through reflection, with access checks turned off.
        java.lang.reflect.Field field = MiPushMessage.class.getDeclaredField("topic");
        field.setAccessible(true);
        field.set(message, topic);
        return message;
    }

    private static void idle() throws InterruptedException {
        // Sleeps 50 ms of real time for work off the main thread, then moves the main looper's
        // clock ahead 50 ms and runs whatever has come due.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 400 rounds of idle, about 20 seconds of sleep; the last call asserts the condition
        // and fails with "in time" when it still does not hold.
        for (int i = 0; i < 400 && !done.call(); i++) {
            idle();
        }
        assertTrue("in time", done.call());
    }
}
