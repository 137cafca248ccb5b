package com.solvilix.words.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.biz.account.user.http.AccountService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * The settings screen's jobs against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsTest {

    @Test
    public void nightModeSwitchIsLoggedOnTheServer() throws Exception {
        Application app = logIn("carol", "carol-words");
        // The intent SettingActivity.sendNightModeStatus starts.
        Intent intent = new Intent(app, DayNightModeBayLogService.class);
        intent.putExtra("key_name", "adventure-night-mode");
        intent.putExtra("key_status", "on");
        Robolectric.buildService(DayNightModeBayLogService.class, intent).create().startCommand(0, 1);

        waitFor(() -> !StubServer.start().state.findAll("settings_logs", "user_id", 3).isEmpty());
        JsonObject log = StubServer.start().state.findAll("settings_logs", "user_id", 3).get(0);
        assertEquals("adventure-night-mode", log.get("name").getAsString());
        assertEquals("on", log.get("status").getAsString());
    }

    static Application logIn(String name, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        StubServer.start();
        SBClient.setPinnerEnable(app, false);
        AccountService.getInstance(app).login(name, password, "").toBlocking().single();
        return app;
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
