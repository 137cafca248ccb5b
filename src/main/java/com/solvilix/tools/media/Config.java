/*
 * Reads and writes two media settings in the private preferences file "media_config". The compat
 * flag stays false until markCompatCheckPassed stores true. The player type is an int that reads
 * as 0 when unset. Writes use apply(), so they change memory at once and reach disk later without
 * blocking.
 */
package com.solvilix.tools.media;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Media settings kept in the app's preferences: the compatibility check result and the player type.
 */
public class Config {

    private static final String PREFS = "media_config";
    private static final String KEY_COMPAT_PASSED = "compat_check_passed";
    private static final String KEY_PLAYER_TYPE = "player_type";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean hasPassedCompatCheck(Context context) {
        return prefs(context).getBoolean(KEY_COMPAT_PASSED, false);
    }

    public static void markCompatCheckPassed(Context context) {
        prefs(context).edit().putBoolean(KEY_COMPAT_PASSED, true).apply();
    }

    public static int getPlayerType(Context context) {
        return prefs(context).getInt(KEY_PLAYER_TYPE, 0);
    }

    /**
     * The player type doubles as VideoPlayer's extension flags (4: the compat player).
     */
    public static int getExtensionFlags(Context context) {
        // Both getters read the same stored int, so after setPlayerType(context, 4) this also
        // returns 4.
        return getPlayerType(context);
    }

    public static void setPlayerType(Context context, int type) {
        prefs(context).edit().putInt(KEY_PLAYER_TYPE, type).apply();
    }

    public static void resetPlayerType(Context context) {
        // The key is removed rather than set to 0, so later reads fall back to the default of 0.
        prefs(context).edit().remove(KEY_PLAYER_TYPE).apply();
    }
}
