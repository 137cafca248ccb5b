package com.solvilix.words.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.CommunityUser;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.api.client.AccountSettingService;
import com.solvilix.biz.market.applet.AppletModule;
import com.solvilix.words.R;
import com.solvilix.words.setting.learning.WordsLearningSettingsActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The learning settings the settings screen opens: the words module's rows (daily quota from the
 * server, learning mode, pronunciation) under its title and the sentence module's under its own;
 * a row opens its screen, whose choices are named: the daily quota chosen among the server's
 * choices, and the learning mode and pronunciation chosen there, are the user's settings on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class WordsLearningSettingsTest {

    @Test
    public void modulesShowTheServersSettingsAndOpenTheirScreens() throws Exception {
        // A user of its own, so the pronunciation it sets touches no seeded user.
        Application app = SettingsTest.newUser("setter");
        new AppletModule().registerServices(ServiceRegistry.getInstance());

        WordsLearningSettingsActivity activity = Robolectric.buildActivity(WordsLearningSettingsActivity.class,
                new Intent(app, WordsLearningSettingsActivity.class)).setup().get();
        ViewGroup words = activity.findViewById(R.id.learning_settings_top_container);
        SettingsTest.waitFor(() -> words.getChildCount() == 3);
        assertEquals("单词设置", ((TextView) activity.findViewById(R.id.learning_settings_top_label)).getText().toString());
        assertEquals("炼句设置", ((TextView) activity.findViewById(R.id.learning_settings_top_second_label)).getText().toString());
        View quota = words.getChildAt(0);
        assertEquals("每日单词量", ((TextView) quota.findViewById(R.id.learning_settings_label)).getText().toString());
        int serverQuota = AccountSettingService.getInstance(app).getBdcSetting(UserStore.getUserId(app))
                .toBlocking().single().quota;
        assertEquals(String.valueOf(serverQuota),
                ((TextView) quota.findViewById(R.id.learning_settings_state)).getText().toString());

        quota.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LearningQuotaActivity.class.getName(), next.getComponent().getClassName());
        // the quota screen lists the server's choices, named, and the one tapped and confirmed is kept
        LearningQuotaActivity quotas = Robolectric.buildActivity(LearningQuotaActivity.class, next).setup().get();
        SettingsTest.waitFor(() -> CommunityUser.texts(quotas).contains("学习新词"));
        ViewGroup choices = quotas.findViewById(R.id.quota_list);
        SettingsTest.waitFor(() -> choices.getChildCount() == 5);
        assertEquals("20", ((TextView) choices.getChildAt(1).findViewById(R.id.quota)).getText().toString());
        choices.getChildAt(1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SettingsTest.waitFor(() -> choices.getChildAt(1).findViewById(R.id.check_status).isSelected());
        assertEquals(20, AccountSettingService.getInstance(app).getBdcSetting(UserStore.getUserId(app))
                .toBlocking().single().quota);

        // the learning mode's choices are named; spelling chosen there (the server's default is
        // recognition) is the server's target level
        words.getChildAt(1).performClick();
        LearningModeActivity mode = Robolectric.buildActivity(LearningModeActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(CommunityUser.texts(mode).containsAll(Arrays.asList("再认", "拼写")));
        SettingsTest.waitFor(() -> {
            mode.findViewById(R.id.learning_mode_spelling_container).performClick();
            return AccountSettingService.getInstance(app).getBdcSetting(UserStore.getUserId(app)).toBlocking().single().targetLevel == 2;
        });
        assertTrue(((RadioButton) mode.findViewById(R.id.learning_mode_spelling_rbtn)).isChecked());

        words.getChildAt(2).performClick();
        PronunciationActivity pronunciation = Robolectric.buildActivity(PronunciationActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(CommunityUser.texts(pronunciation).containsAll(Arrays.asList("英音", "美音", "自动发音")));
        // A tap counts once the screen has loaded the setting; later taps on the same mode send nothing.
        SettingsTest.waitFor(() -> {
            pronunciation.findViewById(R.id.pronunciation_uk_container).performClick();
            return "英音".equals(AccountSettingService.getInstance(app)
                    .getBdcSetting(UserStore.getUserId(app)).toBlocking().single().autoPlayMode);
        });
        assertEquals("英音", AccountSettingService.getInstance(app).getBdcSetting(UserStore.getUserId(app))
                .toBlocking().single().autoPlayMode);
    }
}
