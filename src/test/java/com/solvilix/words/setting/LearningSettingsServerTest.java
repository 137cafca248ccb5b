package com.solvilix.words.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.RadioButton;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.biz.account.user.http.v3bay.UserConverter;
import com.solvilix.biz.account.user.http.v3bay.V3BayUserService;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.api.client.AccountSettingService;
import com.solvilix.words.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The learning-mode screen loads the signed-in user's setting from the server stand-in, and a tap
 * on a mode is stored there and read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class LearningSettingsServerTest {

    @Test
    public void learningModeTapIsStoredOnTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        StubServer.start();
        SBClient.setPinnerEnable(app, false);
        V3BayUserService v3 = V3BayUserService.getInstance(app);
        UserStore.saveUser(app, UserConverter.fromUserV3(v3.login(app, "alice", "alice-words").toBlocking().single()));

        LearningModeActivity activity = Robolectric.buildActivity(LearningModeActivity.class).setup().get();
        RadioButton spelling = activity.findViewById(R.id.learning_mode_spelling_rbtn);
        waitFor(() -> spelling.isChecked());

        activity.findViewById(R.id.learning_mode_recognition_container).performClick();
        AccountSettingService settings = AccountSettingService.getInstance(app);
        long userId = UserStore.getUserId(app);
        waitFor(() -> settings.getBdcSetting(userId).toBlocking().single().targetLevel == 1);
        assertEquals(1, settings.getBdcSetting(userId).toBlocking().single().targetLevel);
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
