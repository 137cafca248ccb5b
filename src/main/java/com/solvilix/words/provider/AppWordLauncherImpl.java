/*
 * Connects the app's word module to other modules through ARouter's "/app/word/launcher" route. It
 * opens the learning quota settings screen, starts a sync of local word states, and returns the
 * passed and today word counts from the stored stats.
 */
package com.solvilix.words.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.solvilix.router.word.AppWordLauncher;
import com.solvilix.words.home.thiz.prefs.StatsPrefs;
import com.solvilix.words.learning.sync.service.SyncService;
import com.solvilix.words.setting.LearningQuotaActivity;

@Route(path = "/app/word/launcher")
public class AppWordLauncherImpl implements AppWordLauncher {
    @Override
    public void goToWordSettingActivity(Activity activity) {
        activity.startActivity(new Intent(activity, LearningQuotaActivity.class));
    }

    @Override
    public void SyncLocalWordStates(Activity activity) {
        SyncService.startSync(activity);
    }

    @Override
    public int getWordFinishNum(Context context) {
        // Both counters read the stored stats on every call.
        return StatsPrefs.getStats(context).numPassed;
    }

    @Override
    public int getWordTodayNum(Context context) {
        return StatsPrefs.getStats(context).numToday;
    }

    /**
     * Does no setup, since the launches and counters need no prepared state.
     */
    @Override
    public void init(Context context) {

    }
}
