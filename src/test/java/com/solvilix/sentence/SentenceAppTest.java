package com.solvilix.sentence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.solvilix.biz.exam.ExamScreens;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.checkin.sdk.CheckinSdk;
import com.solvilix.biz.market.applet.sdk.AppletService;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.sentence.activity.GuideActivity;
import com.solvilix.sentence.activity.HomeActivity;
import stubserver.StubServer;
import com.solvilix.sentence.common.SentenceApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The sentence app's own start: its Application registers what the sentence screens look up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SentenceApplication.class)
public class SentenceAppTest {

    @After
    public void leaveTheModule() {
        SentenceUser.closeScreens();
    }

    @Test
    public void theSentenceAppStartsWithTheModulesItsScreensLookUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        StubServer.start();
        SBClient.setPinnerEnable(app, false);
        assertNotNull(ServiceRegistry.getInstance().get(AccountSdk.class));
        assertNotNull(ServiceRegistry.getInstance().get(CheckinSdk.class));
        assertNotNull(ServiceRegistry.getInstance().get(AppletService.class));
        assertTrue(AudioStorage.getAudioDir(), AudioStorage.getAudioDir().endsWith("/audio"));

        // its first screen is the guide, which hands on to login
        GuideActivity guide = SentenceUser.start(GuideActivity.class, new Intent(app, GuideActivity.class));
        guide.findViewById(R.id.choice_book).performClick();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(ServiceRegistry.getInstance().get(AccountSdk.class).getSettingsIntent(app).getComponent(), login.getComponent());

        // signed in (the seeded bob), it opens the home through InitActivity
        ExamScreens.logIn("bob");
        HomeActivity home = SentenceUser.enterHome(app);
        assertTrue(SentenceUser.texts(home).contains("炼句"));
    }
}
