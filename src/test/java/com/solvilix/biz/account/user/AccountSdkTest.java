/*
 * Logs a seeded user in and runs through AccountSdk as another module would use it. It reads the
 * profile, updates the intro and checks the change both through the SDK and in the server's stored
 * row, then lists the user's badges and checks which screen the settings intent opens. Every call
 * blocks with toBlocking().single(), so each finishes before the next check.
 */
package com.solvilix.biz.account.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solvilix.biz.exam.ExamScreens;
import com.solvilix.biz.account.user.bayuser.login.BayLoginActivity;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.account.user.sdk.badge.UserBadge;
import com.solvilix.biz.common.UserStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The AccountSdk other modules get from the ServiceRegistry, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config
public class AccountSdkTest {

    @Test
    public void theSdkGivesTheUserTheirProfileTheirBadgesAndTheLoginScreen() throws Exception {
        Application app = AccountScreens.start();
        ExamScreens.logIn("alice");
        AccountSdk sdk = AccountScreens.sdk();
        // The id is read after login, so it is alice's.
        String aliceId = UserStore.getUserIdString(app);

        // toUser converts the detail response into the stored user form.
        assertEquals("alice", sdk.toUser(sdk.getUserDetail(app).toBlocking().single()).username);

        // Only the intro argument is given; every other field is passed as null and the flag as
        // false.
        sdk.updateProfile(app, null, null, "每天背一百个单词", null, null, null, null, null, null, null, null, false)
                .toBlocking().single();
        assertEquals("每天背一百个单词", sdk.getPeopleProfile(app, aliceId).toBlocking().single().intro);
        // start() is called again here to reach the server's state, and the profile row is looked
        // up by the logged-in user's numeric id.
        assertEquals("每天背一百个单词",
                StubServer.start().state.find("profiles", "user_id", UserStore.getUserId(app)).get("intro").getAsString());

        List<String> titles = new ArrayList<>();
        for (UserBadge badge : sdk.getUserBadges(app, aliceId).toBlocking().single()) {
            titles.add(badge.title);
        }
        // The collected titles serve as the failure message, so a failing run shows what the
        // server returned.
        assertTrue(titles.toString(), titles.contains("百日打卡"));

        // The settings intent leads to the login screen's class.
        assertEquals(BayLoginActivity.class.getName(), sdk.getSettingsIntent(app).getComponent().getClassName());
    }
}
