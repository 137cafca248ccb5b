/*
 * Runs HookIntentService twice against the stub server, first with no session and then after
 * logging in. It checks the preference that records the day of the feature report. The value is
 * the year, a space and the day of the year, stored under notify_feature plus the user id. It
 * stays empty when the report is not taken and holds today's value once it is.
 */
package com.solvilix.biz.stats;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.cookiestore.PersistentCookieStore;
import com.solvilix.biz.account.user.http.AccountService;
import com.solvilix.biz.common.UserStore;
import com.solvilix.util.SpUtils;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The stats hook the home screen starts: its daily task reports the features to the server once a
 * day, and a day is recorded only when the server took the report.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class HookIntentServiceTest {

    @Test
    public void theDailyFeatureReportIsRecordedOnlyWhenTheServerTakesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        StubServer.start();
        SBClient.setPinnerEnable(app, false);
        PersistentCookieStore.getIntance(app).removeAll(); // no session left by an earlier test
        // The key comes from the user id before login. The second run must record under this same
        // key for the last assert to hold.
        String key = "notify_feature" + UserStore.getUserId(app);
        Calendar now = Calendar.getInstance();
        // For example, on the 45th day of a year this is the year followed by " 45".
        String today = now.get(Calendar.YEAR) + " " + now.get(Calendar.DAY_OF_YEAR);

        runHook(app);
        assertEquals("", SpUtils.getString(app, key, ""));

        AccountService.getInstance(app).login("alice", "alice-words", "").toBlocking().single();
        runHook(app);
        assertEquals(today, SpUtils.getString(app, key, ""));
    }

    /**
     * start only queues the intent; taking it back and calling onHandleIntent runs the daily task
     * on the test thread.
     */
    private static void runHook(Application app) {
        HookIntentService.start(app);
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(HookIntentService.class, started).create().get().onHandleIntent(started);
    }
}
