/*
 * Checks the entries the words module gives to other modules, using counts saved through
 * StatsPrefs. The group entry comes from ServiceRegistry after WordsServiceRegistrar has
 * registered; it opens the daily-goal screen and reports today's and passed counts. The word
 * launcher is built by ARouter from its path; it opens the same screen, starts SyncService and
 * reads the same counts under other names. Each test saves its own Stats first, because both
 * entries read their numbers from them.
 */
package com.solvilix.words.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.launcher.GroupEntryProvider;
import com.solvilix.router.word.AppWordLauncher;
import com.solvilix.words.common.model.Stats;
import com.solvilix.words.home.thiz.prefs.StatsPrefs;
import com.solvilix.words.learning.sync.service.SyncService;
import com.solvilix.words.setting.LearningQuotaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The words module's entries for other modules: the group entry from the registry (the exam plan)
 * and the word launcher that ARouter builds by its path: the daily-goal screen, a sync, and the
 * counts of today's words from the stored stats.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class LearningQuotaServiceTest {

    @Test
    public void entryOpensTheDailyGoalAndCountsTodaysWords() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // The registrar puts the words services, including the group entry fetched below, into the
        // shared registry.
        new WordsServiceRegistrar().register(ServiceRegistry.getInstance());
        Stats stats = new Stats();
        stats.numToday = 20;
        stats.numPassed = 15;
        // The stats are saved to preferences, and both entries read their counts back from there.
        StatsPrefs.saveStats(app, stats);

        GroupEntryProvider entry = ServiceRegistry.getInstance().get(GroupEntryProvider.class);
        assertEquals(LearningQuotaActivity.class.getName(), entry.getEntryIntent(app).getComponent().getClassName());
        // numToday comes back through getNumToday, and numPassed through getNumPassed.
        assertEquals(20, entry.getNumToday(app));
        assertEquals(15, entry.getNumPassed(app));
    }

    @Test
    public void theWordLauncherOpensTheDailyGoalSyncsAndCounts() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        Stats stats = new Stats();
        stats.numToday = 30;
        stats.numPassed = 12;
        StatsPrefs.saveStats(app, stats);
        // A started activity is needed because the launcher calls take an activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // ARouter looks up the launcher by its path; the cast fixes which interface the test
        // drives.
        AppWordLauncher launcher = (AppWordLauncher) ARouter.getInstance().build("/app/word/launcher").navigation();
        launcher.goToWordSettingActivity(activity);
        // The start is recorded on the application's shadow, so the intent is read from there.
        assertEquals(LearningQuotaActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        shadowOf(app).clearStartedServices(); // the services the application's start queued (its media check) are not this test's
        launcher.SyncLocalWordStates(activity);
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(SyncService.class.getName(), sync.getComponent().getClassName());
        // getWordFinishNum gives numPassed (12), and getWordTodayNum gives numToday (30).
        assertEquals(12, launcher.getWordFinishNum(app));
        assertEquals(30, launcher.getWordTodayNum(app));
    }
}
