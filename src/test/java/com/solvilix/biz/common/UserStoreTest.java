/*
 * Checks UserStore's session calls and BdcSettingStore's audio type on Robolectric's application
 * context. The first test saves a user, reads the session back, saves two settings, and clears the
 * user, after which the audio type is back to US. The second shows that setNickname after
 * clearUser does not sign anyone in.
 */
package com.solvilix.biz.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.model.BdcSetting;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.biz.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config
public class UserStoreTest {

    @Test
    public void sessionIsTheStoredUserAndSettingsAreKeptPerUser() {
        Context context = RuntimeEnvironment.getApplication();
        User user = new User();
        user.userId = 42;
        user.nickname = "reader";
        UserStore.saveUser(context, user);
        assertTrue(UserStore.isLoggedIn(context));
        // isCurrentUser takes the id as a string, so userId 42 is matched as "42".
        assertTrue(UserStore.isCurrentUser(context, "42"));
        assertEquals("42", UserStore.getUserIdOrEmpty(context));

        BdcSetting setting = new BdcSetting();
        setting.autoPlayMode = "关闭发音";
        BdcSettingStore.saveSetting(context, setting);
        // The first saved mode gives AudioType.US and the second gives UK, so the audio type
        // follows the stored autoPlayMode.
        assertEquals(AudioType.US, BdcSettingStore.getAudioType(context));
        setting.autoPlayMode = "英音";
        BdcSettingStore.saveSetting(context, setting);
        assertEquals(AudioType.UK, BdcSettingStore.getAudioType(context));

        UserStore.clearUser(context);
        assertFalse(UserStore.isLoggedIn(context));
        assertEquals("", UserStore.getUserIdOrEmpty(context));
        // After clearUser the audio type falls back to US, so the UK setting saved above is no
        // longer read once no user is stored.
        assertEquals(AudioType.US, BdcSettingStore.getAudioType(context));
    }

    @Test
    public void aNicknameSavedAfterSignOutLeavesTheUserSignedOut() {
        Context context = RuntimeEnvironment.getApplication();
        UserStore.clearUser(context);
        UserStore.setNickname(context, "reader"); // a profile answer that comes after the sign-out
        // Storing a nickname alone must not make isLoggedIn true.
        assertFalse(UserStore.isLoggedIn(context));
    }
}
