package com.solvilix.words.setting;

import static com.solvilix.words.setting.SettingsTest.waitFor;
import static com.solvilix.biz.exam.ExamScreens.logIn;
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
 * on a mode is stored there and read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class LearningSettingsServerTest {

    @Test
    public void learningModeTapIsStoredOnTheServer() throws Exception {
        Application app = logIn("alice");

        LearningModeActivity activity = Robolectric.buildActivity(LearningModeActivity.class).setup().get();
        RadioButton spelling = activity.findViewById(R.id.learning_mode_spelling_rbtn);
        waitFor(() -> spelling.isChecked());

        activity.findViewById(R.id.learning_mode_recognition_container).performClick();
        AccountSettingService settings = AccountSettingService.getInstance(app);
        long userId = UserStore.getUserId(app);
        waitFor(() -> settings.getBdcSetting(userId).toBlocking().single().targetLevel == 1);
        assertEquals(1, settings.getBdcSetting(userId).toBlocking().single().targetLevel);
    }
}
