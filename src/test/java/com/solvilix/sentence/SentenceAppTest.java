/*
 * Starts SentenceApplication as its own app, checks what it sets up, and then walks its first
 * screens against the stub server. The first test resets the process-wide ServiceRegistry and
 * reruns the application's onCreate, so the registrations land in the fresh registry. It checks
 * that the account, check-in and applet services resolve. It then goes from the guide to the login
 * screen, signs the seeded user in with a password, and follows InitActivity to the home. The
 * second test reaches the home from the server-failure screen, and the @After hook closes the
 * screens each test opened.
 */
package com.solvilix.sentence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.bayuser.login.BayLoginActivity;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.checkin.sdk.CheckinSdk;
import com.solvilix.biz.market.applet.sdk.AppletService;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.sentence.activity.GuideActivity;
import com.solvilix.sentence.activity.HomeActivity;
import com.solvilix.sentence.activity.InitActivity;
import com.solvilix.sentence.activity.ServerFailureActivity;
import stubserver.StubServer;
import com.solvilix.sentence.common.SentenceApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The sentence app's own start: its Application registers what the sentence screens look up; the
 * guide, the login screen, and the home once signed in.
 */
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
        SentenceUser.installAsItsOwnApp(app);
        // the registry is the process's, which other tests' apps filled too: the sentence app's own
        ReflectionHelpers.setStaticField(ServiceRegistry.class, "instance", null);
        // Robolectric creates the application before the test body runs. Calling onCreate again
        // after the reset is what fills the new registry, so the reset must come first.
        app.onCreate();
        AppContextHolder.init(app);
        StubServer.start();
        SBClient.setPinnerEnable(app, false);
        assertNotNull(ServiceRegistry.getInstance().get(AccountSdk.class));
        assertNotNull(ServiceRegistry.getInstance().get(CheckinSdk.class));
        assertNotNull(ServiceRegistry.getInstance().get(AppletService.class));
        // The assertion message is the directory itself, so a failure shows the path that was
        // found.
        assertTrue(AudioStorage.getAudioDir(), AudioStorage.getAudioDir().endsWith("/audio"));

        // its first screen is the guide, which hands on to login
        GuideActivity guide = SentenceUser.start(GuideActivity.class, new Intent(app, GuideActivity.class));
        guide.findViewById(R.id.choice_book).performClick();
        Intent login = shadowOf(app).getNextStartedActivity();
        // Only the component is compared: the guide's intent must target the same screen as the
        // account SDK's settings intent.
        assertEquals(ServiceRegistry.getInstance().get(AccountSdk.class).getSettingsIntent(app).getComponent(), login.getComponent());

        // where the seeded bob signs in (its third-party logins through the sharing SDK), then the home
        BayLoginActivity screen = SentenceUser.start(BayLoginActivity.class, login);
        // The screen is switched to password login first, so that the account and password fields
        // filled in next are the ones read by the login button.
        screen.findViewById(R.id.tv_switch_to_password_login).performClick();
        ((EditText) screen.findViewById(R.id.et_account)).setText("bob");
        ((EditText) screen.findViewById(R.id.et_password)).setText("bob-words");
        screen.findViewById(R.id.btn_password_login).performClick();
        Intent success = SentenceUser.next(app);
        // The success intent is resolved through the package manager, which works whether the
        // intent names its component or relies on an intent filter.
        assertEquals(InitActivity.class.getName(), app.getPackageManager().resolveActivity(success, 0).activityInfo.name);
        SentenceUser.start(InitActivity.class, success);
        // InitActivity has to start first, because the home is launched from the intent it starts
        // next.
        HomeActivity home = SentenceUser.start(HomeActivity.class, SentenceUser.next(app));
        assertTrue(SentenceUser.texts(home).contains("炼句"));
    }

    @Test
    public void aFailureScreensBackToHomeReachesTheSentenceHome() throws Exception {
        Application app = SentenceUser.login("bob", false);
        SentenceUser.installAsItsOwnApp(app);
        SentenceUser.start(ServerFailureActivity.class, new Intent(app, ServerFailureActivity.class))
                .findViewById(R.id.failure_home).performClick();
        Intent home = SentenceUser.next(app);
        // The intent is resolved here too, since only the screen it reaches is checked, not how it
        // names it.
        assertEquals(HomeActivity.class.getName(), app.getPackageManager().resolveActivity(home, 0).activityInfo.name);
        assertTrue(SentenceUser.texts(SentenceUser.start(HomeActivity.class, home)).contains("炼句"));
    }
}
