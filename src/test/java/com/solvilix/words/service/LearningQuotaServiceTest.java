package com.solvilix.words.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.launcher.GroupEntryProvider;
import com.solvilix.words.common.model.Stats;
import com.solvilix.words.home.thiz.prefs.StatsPrefs;
import com.solvilix.words.setting.LearningQuotaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The words module's group entry, as other modules (the exam plan) get it from the registry: the
 * daily-goal screen and the counts of today's words from the stored stats.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LearningQuotaServiceTest {

    @Test
    public void entryOpensTheDailyGoalAndCountsTodaysWords() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        new WordsServiceRegistrar().register(ServiceRegistry.getInstance());
        Stats stats = new Stats();
        stats.numToday = 20;
        stats.numPassed = 15;
        StatsPrefs.saveStats(app, stats);

        GroupEntryProvider entry = ServiceRegistry.getInstance().get(GroupEntryProvider.class);
        assertEquals(LearningQuotaActivity.class.getName(), entry.getEntryIntent(app).getComponent().getClassName());
        assertEquals(20, entry.getNumToday(app));
        assertEquals(15, entry.getNumPassed(app));
    }
}
