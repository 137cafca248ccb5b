package com.solvilix.words.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.account.login.LoginActivity;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.model.User;
import com.solvilix.biz.payment.ChargeActivity;
import com.solvilix.words.misc.activity.ExternalLinkHandleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A link of the app's web site opened from outside: a signed-in user gets the app's screen for it;
 * anyone else gets the login screen in a task of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class ExternalLinkHandleActivityTest {

    private static final Uri CHARGE = Uri.parse("https://www.vocabapp.example/coins/charge/");

    @Test
    public void aSignedInUsersLinkOpensTheAppScreen() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        User user = new User();
        user.userId = 1;
        UserStore.saveUser(app, user);
        Intent link = new Intent(Intent.ACTION_VIEW, CHARGE).setPackage(app.getPackageName());
        ExternalLinkHandleActivity handler = Robolectric.buildActivity(ExternalLinkHandleActivity.class,
                link.setComponent(app.getPackageManager().resolveActivity(link, 0).getComponentInfo().getComponentName())).setup().get();

        assertEquals(ChargeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(handler.isFinishing());
    }

    @Test
    public void withoutASessionTheLinkLeadsToLogin() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        Robolectric.buildActivity(ExternalLinkHandleActivity.class, new Intent(Intent.ACTION_VIEW, CHARGE)).setup();

        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
