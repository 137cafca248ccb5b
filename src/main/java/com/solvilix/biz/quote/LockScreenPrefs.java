/*
 * Static accessors for three lock-screen preferences: a switch, a tip flag and a duration in
 * seconds. They are read and written through SpUtils with the application context from
 * AppContextHolder, so callers need no Context of their own.
 */
package com.solvilix.biz.quote;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.util.SpUtils;

public class LockScreenPrefs {

    private static final String KEY_LOCK_SCREEN = "lock_screen_switch";
    private static final String KEY_LOCK_TIP = "lock_screen_tip";
    private static final String KEY_LOCK_DURATION = "lock_screen_duration";

    public static void setLockScreenSwitch(boolean value) {
        SpUtils.putBoolean(AppContextHolder.getContext(), KEY_LOCK_SCREEN, value);
    }

    /**
     * Both boolean getters fall back to false.
     */
    public static boolean getLockScreenSwitch() {
        return SpUtils.getBoolean(AppContextHolder.getContext(), KEY_LOCK_SCREEN, false);
    }

    public static void setLockScreenTip(boolean value) {
        SpUtils.putBoolean(AppContextHolder.getContext(), KEY_LOCK_TIP, value);
    }

    public static boolean getLockScreenTip() {
        return SpUtils.getBoolean(AppContextHolder.getContext(), KEY_LOCK_TIP, false);
    }

    /**
     * @return value in seconds. default is -1.
     */
    public static int getLockScreenDuration() {
        // The -1 fallback lets callers tell an unset duration apart from a chosen 0 seconds, which
        // SettingDialog offers.
        return SpUtils.getInt(AppContextHolder.getContext(), KEY_LOCK_DURATION, -1);
    }

    /**
     * @param value in seconds
     */
    public static void setLockScreenDuration(int value) {
        SpUtils.putInt(AppContextHolder.getContext(), KEY_LOCK_DURATION, value);
    }
}
