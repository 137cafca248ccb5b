/*
 * Exercises the mine tab's settings screen against StubServer, each test signing up a user of its
 * own through newUser. Screens opened by a click are built from the intent the click queued, and
 * effects on the server are read straight from StubServer's state. waitFor, shared with the other
 * settings tests, polls a condition while it runs the main looper, so posted UI work and callbacks
 * move forward between checks.
 */
package com.solvilix.words.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvilix.biz.CommunityUser;
import com.solvilix.base.http.cookiestore.PersistentCookieStore;
import com.solvilix.base.http.cookiestore.SBCookie;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.AccountServiceModule;
import com.solvilix.biz.account.user.bayuser.login.BayLoginActivity;
import com.solvilix.biz.checkin.CheckinServiceRegistrar;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.misc.activity.SolvilixAboutActivity;
import com.solvilix.biz.quote.LockScreenPrefs;
import com.solvilix.words.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * The settings screen of the mine tab: night mode (logged on the server), about, logout (the
 * server ends the session and the login screen opens), and the other settings (the user's time
 * zone, lock-screen quote, clearing the local data).
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class SettingsTest {

    @Test
    public void nightModeIsLoggedAndAboutOpens() throws Exception {
        Application app = newUser("night");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The switch's state before the click decides which status the log must carry: on when
        // night mode was off, off when it was on.
        boolean night = ((android.widget.CompoundButton) settings.findViewById(R.id.change_mode_switch)).isChecked();
        shadowOf(app).clearStartedServices(); // the services the application's start queued (its media check) are not this test's
        settings.findViewById(R.id.change_mode).performClick();

        // The click starts a service instead of calling the server; Robolectric only records
        // started services, so the intent is taken here and the service is run by hand.
        Intent log = shadowOf(app).getNextStartedService();
        assertEquals(night ? "off" : "on", log.getStringExtra("key_status"));
        // startCommand with flags 0 and start id 1 runs onStartCommand once on the log intent.
        Robolectric.buildService(DayNightModeBayLogService.class, log).create().startCommand(0, 1);
        long userId = UserStore.getUserId(app);
        // The service's request finishes later, so the log table is polled for this user's row.
        waitFor(() -> !StubServer.start().state.findAll("settings_logs", "user_id", userId).isEmpty());
        JsonObject entry = StubServer.start().state.findAll("settings_logs", "user_id", userId).get(0);
        assertEquals("adventure-night-mode", entry.get("name").getAsString());
        assertEquals(night ? "off" : "on", entry.get("status").getAsString());

        // A new activity is built for the about click, so the next started activity read below
        // belongs to this instance alone.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.about_solvilix).performClick();
        SolvilixAboutActivity about = Robolectric.buildActivity(SolvilixAboutActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("Words", ((TextView) about.findViewById(R.id.about_app_name)).getText().toString());
    }

    @Test
    public void logoutEndsTheSessionAndOpensTheLoginScreen() throws Exception {
        Application app = newUser("leaver");
        new AccountServiceModule().registerServices(ServiceRegistry.getInstance());
        new CheckinServiceRegistrar().registerServices(ServiceRegistry.getInstance());
        String token = null;
        // The auth_token cookie's value keys the session on the server; if several match, the last
        // one wins, and if none does, token stays null.
        for (SBCookie cookie : PersistentCookieStore.getIntance(app).getCookies()) {
            if (cookie.name().equals("auth_token")) {
                token = cookie.getCookie().value();
            }
        }
        // Confirms the token names this user's session before logout, so the null lookup
        // afterwards shows that logout ended it.
        assertEquals(UserStore.getUserId(app), StubServer.start().state.sessionUser(token).get("id").getAsLong());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.exit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polled because the login screen is started only after the confirmed logout has run.
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);

        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(BayLoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(StubServer.start().state.sessionUser(token));
        assertFalse(UserStore.isLoggedIn(app));
    }

    @Test
    public void theMineTabsLogoutSignsTheUserOutAndOpensTheLoginScreen() throws Exception {
        Application app = newUser("ended");
        new AccountServiceModule().registerServices(ServiceRegistry.getInstance());
        SettingActivity host = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // logout is called on the mine tab's view directly, with the settings activity as its
        // host, so the login intent is read from the host.
        new com.solvilix.words.home.user.WordsUserViewImpl(host).logout();

        Intent login = shadowOf(host).getNextStartedActivity();
        assertEquals(BayLoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(UserStore.isLoggedIn(app));
    }

    @Test
    public void otherSettingsSwitchTheLockScreenAndClearTheData() throws Exception {
        Application app = newUser("tidy");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.other).performClick();
        OtherSettingActivity other = Robolectric.buildActivity(OtherSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // its rows show once the user's time zone has come from the server
        TextView zone = (TextView) other.findViewById(R.id.cur_time_zone);
        waitFor(() -> zone.isShown() && zone.getText().length() > 0);
        assertEquals("Asia/Shanghai", zone.getText().toString());
        assertTrue(other.findViewById(R.id.clean_cache_container).isShown());

        // The switch flips the stored preference when tapped, so whatever its start value is, the
        // click must invert it.
        boolean lockScreen = LockScreenPrefs.getLockScreenSwitch();
        other.findViewById(R.id.other_setting_switch_lock_screen).performClick();
        assertEquals(!lockScreen, LockScreenPrefs.getLockScreenSwitch());

        // A file placed in the files directory as downloaded data; writing one byte is enough for
        // it to exist.
        File downloaded = new File(app.getFilesDir(), "words/today.json");
        downloaded.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(downloaded)) {
            out.write('{');
        }
        other.findViewById(R.id.clean_cache_container).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clearing starts after the dialog's confirmation, and the file's removal is polled.
        waitFor(() -> !downloaded.exists());
        assertFalse(downloaded.exists());
        // The files directory itself must remain; only what is inside it goes.
        assertTrue(app.getFilesDir().exists());
    }

    /** A user of its own, signed in and stored as the app's user. */
    static Application newUser(String prefix) throws Exception {
        // signUp leaves the new user signed in on the application Robolectric runs, which is
        // returned.
        CommunityUser.signUp(prefix);
        return RuntimeEnvironment.getApplication();
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Runs the main looper's queued tasks and sleeps 50 ms between checks, for up to 600
        // rounds, or about 30 seconds of sleep; it returns without failing when time runs out, so
        // any failure comes from the caller's own assertion.
        for (int i = 0; i < 600 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
