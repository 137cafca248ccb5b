/*
 * Stores two app-wide preference values, not scoped to any user: the last clean time and a
 * first-use flag. Every accessor ignores a null context: writes do nothing, and reads return the
 * default or false.
 */
package com.solvilix.words.home.thiz.prefs;

import android.content.Context;

import com.solvilix.words.common.storage.PreferenceStore;

public class CleanPrefs {
    private static final String KEY_LAST_CLEAN_TIME = "last_clean_time";
    /**
     * Holds a flag that reads true until markFirstTimeUsed writes false to it.
     */
    private static final String KEY_FIRST_TIME_USED = "first_time_installed";

    public static void setLastCleanTime(Context context, long lastCleanSec) {
        if (context != null) {
            PreferenceStore.putLong(context, KEY_LAST_CLEAN_TIME, lastCleanSec);
        }
    }

    public static long getLastCleanTime(Context context, long defaultValue) {
        if (context != null) {
            return PreferenceStore.getLong(context, KEY_LAST_CLEAN_TIME, defaultValue);
        }
        return defaultValue;
    }

    public static void markFirstTimeUsed(Context context) {
        if (context != null) {
            PreferenceStore.putBoolean(context, KEY_FIRST_TIME_USED, false);
        }
    }

    /**
     * Reads true when the flag was never written, so only a markFirstTimeUsed call turns it false;
     * a null context gives false.
     */
    public static boolean isFirstTimeInstalled(Context context) {
        if (context == null) {
            return false;
        }
        return PreferenceStore.getBoolean(context, KEY_FIRST_TIME_USED, true);
    }

}
