/*
 * Stores two app-wide values in the shared preferences file: the last cache clean time and whether
 * this is the first run after install.
 */
package com.solvilix.sentence.util;

import android.content.Context;

public class AppStatePrefs {

    public static void setLastCleanTime(Context context, long value) {
        if (context != null) {
            SharedPrefsHelper.putLong(context, "last_clean_time", value);
        }
    }

    /**
     * Returns the caller's default when nothing is stored or the context is null.
     */
    public static long getLastCleanTime(Context context, long defValue) {
        long val = defValue;
        if (context != null) {
            val = SharedPrefsHelper.getLong3(context, "last_clean_time", defValue);
        }
        return val;
    }

    public static void resetFirstTimeInstalled(Context context) {
        if (context != null) {
            SharedPrefsHelper.putBoolean(context, "first_time_installed", false);
        }
    }

    /**
     * Reads true until resetFirstTimeInstalled has stored false; with a null context it returns
     * false, not true.
     */
    public static boolean isFirstTimeInstalled(Context context) {
        boolean val = false;
        if (context != null) {
            val = SharedPrefsHelper.getBoolean3(context, "first_time_installed", true);
        }
        return val;
    }
}
