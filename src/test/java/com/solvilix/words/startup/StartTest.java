package com.solvilix.words.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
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
import com.solvilix.biz.message.sdk.MessageSdk;
import com.solvilix.biz.quote.sdk.QuoteProvider;
import com.solvilix.words.R;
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
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The start as the system runs it: the manifest's application registers the modules, the splash
 * sends a signed-out user to the login screen, and a login goes through InitActivity to the home,
 * which shows the user's day from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class StartTest {

    @Test
    public void theApplicationsStartRegistersTheModules() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof WordsApplication);
        Class<?>[] sdks = {AccountSdk.class, CheckinSdk.class, QuoteProvider.class, FeedbackSdk.class,
                SharingService.class, MessageSdk.class};
        for (Class<?> sdk : sdks) {
            ServiceRegistry.getInstance().register(sdk, new Object());
        }
        app.onCreate();
        for (Class<?> sdk : sdks) {
            assertTrue(sdk.getName(), sdk.isInstance(ServiceRegistry.getInstance().get(sdk)));
        }
    }

    @Test
    public void theSplashSendsASignedOutUserToTheLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        StubServer.start();
        SBClient.setPinnerEnable(app, false);
        PersistentCookieStore.getIntance(app).removeAll();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(ServiceRegistry.getInstance().get(AccountSdk.class).getSettingsIntent(app).getComponent(),
                shadowOf(splash).getNextStartedActivity().getComponent());
    }

    @Test
    public void aLoginOpensTheHomeWithTheDayFromTheServer() throws Exception {
        Application app = LearningTestSupport.newLearner("homer" + System.nanoTime() % 100000, 2);
        // React Native's native libraries are looked up where the build puts this machine's JNI ones
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
        Intent loggedIn = LoginSuccessIntents.createLoginSuccessIntent(app);
        assertEquals(InitActivity.class.getName(), app.getPackageManager().resolveActivity(loggedIn, 0).activityInfo.name);

        InitActivity init = Robolectric.buildActivity(InitActivity.class, loggedIn).setup().get();
        waitFor(() -> shadowOf(init).peekNextStartedActivity() != null);
        Intent homeIntent = shadowOf(init).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), homeIntent.getComponent().getClassName());
        assertEquals("home_init", homeIntent.getAction());

        shadowOf(app).clearStartedServices();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        Intent sync = null;
        for (int i = 0; i < 400 && sync == null; i++) { // the session's load ends in a sync, as the home starts it
            idle();
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && SyncService.class.getName().equals(started.getComponent().getClassName())) {
                sync = started;
            }
        }
        Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 1);
        TextView today = (TextView) home.findViewById(R.id.home_main_learning_stats_today_words);
        waitFor(() -> StatsPrefs.getStats(app) != null && StatsPrefs.getStats(app).numToday > 0
                && today.getText().toString().contains(String.valueOf(StatsPrefs.getStats(app).numToday)));
        LearningTestSupport.awaitSyncTasks();
        assertTrue(CommunityUser.texts(home).contains(LearningTestSupport.server.state
                .find("users", "id", com.solvilix.biz.common.UserStore.getUserId(app)).get("nickname").getAsString()));

        shadowOf(home).clickMenuItem(R.id.actionbar_home_notification);
        assertEquals(WordsNotificationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            idle();
        }
        assertTrue("in time", done.call());
    }
}
