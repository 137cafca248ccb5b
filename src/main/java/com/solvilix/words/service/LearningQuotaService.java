/*
 * Gives the launcher an entry intent for LearningQuotaActivity plus today's and total passed
 * counts.
 */
package com.solvilix.words.service;

import android.content.Context;
import android.content.Intent;

import com.solvilix.biz.launcher.GroupEntryProvider;
import com.solvilix.words.home.thiz.prefs.StatsPrefs;
import com.solvilix.words.setting.LearningQuotaActivity;

/**
 * 提供学习配额页面入口及今日/累计学习数
 *
 * @see com.solvilix.words.setting.LearningQuotaActivity
 */
public class LearningQuotaService implements GroupEntryProvider {

    @Override
    public Intent getEntryIntent(Context context) {
        return new Intent(context, LearningQuotaActivity.class);
    }

    /**
     * Each count calls StatsPrefs.getStats afresh and keeps nothing in this class, so two calls
     * can return different numbers if the stored stats change in between.
     */
    @Override
    public int getNumToday(Context context) {
        return StatsPrefs.getStats(context).numToday;
    }

    @Override
    public int getNumPassed(Context context) {
        return StatsPrefs.getStats(context).numPassed;
    }

}
