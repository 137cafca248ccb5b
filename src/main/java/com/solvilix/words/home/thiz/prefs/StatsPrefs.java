/*
 * Stores per-user statistics as JSON, plus a per-user checked flag, each under the user id
 * followed by a suffix. getStats never returns null: a missing or blank entry, or a null parse
 * result, yields a fresh Stats. setNumPassed and resetStats read the whole object, change fields
 * and write it all back. resetStats also clears the checked flag.
 */
package com.solvilix.words.home.thiz.prefs;

import android.content.Context;

import com.solvilix.base.http.Model;
import com.solvilix.biz.common.UserStore;
import com.solvilix.words.common.model.Stats;
import com.solvilix.words.common.storage.PreferenceStore;

import org.apache.commons.lang.StringUtils;

public class StatsPrefs {

    /**
     * A null stats is ignored, so it never overwrites the saved JSON.
     */
    public static void saveStats(Context context, Stats stats) {
        if (context != null && stats != null) {
            PreferenceStore.putString(context, UserStore.getUserId(context) + KEY_STATS, Model.toJson(stats));
        }
    }

    public static Stats getStats(Context context) {
        Stats stats = null;
        if (context != null) {
            String statsJson = PreferenceStore.getString(context, UserStore.getUserId(context) + KEY_STATS, "");
            if (StringUtils.isNotBlank(statsJson)) {
                stats = Model.fromJson(statsJson, Stats.class);
            }
        }
        // Falls back to new Stats() when nothing is stored or Model.fromJson returns null, so
        // callers never get null.
        return stats == null ? new Stats() : stats;
    }

    public static void setNumPassed(Context context, int numPassed) {
        if (context != null) {
            Stats stats = getStats(context);
            if (stats != null) {
                stats.numPassed = numPassed;
                saveStats(context, stats);
            }
        }
    }

    /**
     * Zeroes only numToday, numNew and numPassed, keeping any other Stats fields, then clears the
     * checked flag for the same user.
     */
    public static void resetStats(Context context) {
        if (context != null) {
            Stats stats = getStats(context);
            if (stats != null) {
                stats.numToday = 0;
                stats.numNew = 0;
                stats.numPassed = 0;
                saveStats(context, stats);
                setChecked(context, false);
            }
        }
    }

    public static void setChecked(Context context, boolean isChecked) {
        if (context != null) {
            PreferenceStore.putBoolean(context, UserStore.getUserId(context) + KEY_CHECKED, isChecked);
        }
    }

    /**
     * False when the flag was never set or the context is null.
     */
    public static boolean isChecked(Context context) {
        if (context != null) {
            return PreferenceStore.getBoolean(context, UserStore.getUserId(context) + KEY_CHECKED, false);
        }
        return false;
    }

    private static final String KEY_STATS = "stats";

    private static final String KEY_CHECKED = "checked";
}
