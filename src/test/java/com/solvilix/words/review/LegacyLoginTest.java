package com.solvilix.words.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.solvilix.biz.CommunityUser;
import com.solvilix.biz.common.UserStore;
import com.solvilix.words.activity.WordsThirdPartLoginFinishedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The end of a third-party login in the older screens: with the session in the cookie store, the
 * user comes from the server and is kept, and the screen after a login opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class LegacyLoginTest {

    @Test
    public void aFinishedThirdPartyLoginKeepsTheUserAndOpensTheNextScreen() throws Exception {
        String name = CommunityUser.signUp("wechat");
        Application app = RuntimeEnvironment.getApplication();
        UserStore.clearUser(app);
        assertFalse(UserStore.isLoggedIn(app));

        WordsThirdPartLoginFinishedActivity screen = CommunityUser.start(WordsThirdPartLoginFinishedActivity.class,
                new Intent(app, WordsThirdPartLoginFinishedActivity.class));
        Waits.until(screen::isFinishing);

        assertEquals(name, UserStore.getUser(app).username);
        assertEquals("com.solvilix.loginSuccess.init", CommunityUser.next(app).getAction());
        assertTrue(UserStore.isLoggedIn(app));
    }
}
