package com.solvilix.words.setting;

import static com.solvilix.words.setting.SettingsTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.RadioButton;

import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.api.client.AccountSettingService;
import com.solvilix.words.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The learning-mode screen loads the signed-in user's setting from the server stand-in, and a tap
 * on a mode is stored there and read back under the mode's name, which the settings row shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class LearningSettingsServerTest {

    @Test
    public void learningModeTapIsStoredOnTheServer() throws Exception {
        Application app = SettingsTest.newUser("moder");

        LearningModeActivity activity = Robolectric.buildActivity(LearningModeActivity.class).setup().get();
        RadioButton recognition = activity.findViewById(R.id.learning_mode_recognition_rbtn);
        waitFor(() -> recognition.isChecked());

        activity.findViewById(R.id.learning_mode_spelling_container).performClick();
        AccountSettingService settings = AccountSettingService.getInstance(app);
        long userId = UserStore.getUserId(app);
        waitFor(() -> settings.getBdcSetting(userId).toBlocking().single().targetLevel == 2);
        assertEquals("拼写", settings.getBdcSetting(userId).toBlocking().single().targetLevelDisplay);
    }
}
