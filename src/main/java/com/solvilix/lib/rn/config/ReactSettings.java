/*
 * Persists two settings in private SharedPreferences: a debug flag that turns on developer
 * support, and an environment number (1 local, 2 test, 3 release) that picks the bundle source and
 * deployment key. The two values live in different preference files. Writes use commit, so a value
 * is readable as soon as the setter returns.
 */
package com.solvilix.lib.rn.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

/**
 * react debug 配置管理
 *
 */

public class ReactSettings {

    /**
     * 检测 react 是否处于 debug 模式，结合 {@link #setReactDebug(Context, boolean)} 使用
     */
    public static boolean isReactDebug(@NonNull Context context) {
        // A null context yields false rather than throwing, despite the annotation.
        if (context != null) {
            return context.getSharedPreferences("solvilix_react_native_config", Context.MODE_PRIVATE).getBoolean("solvilix_react_debug"
                    , false);
        }
        return false;
    }

    /**
     * 设置 react 是否为 debug 模式
     */
    public static void setReactDebug(@NonNull Context context, boolean enable) {
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("solvilix_react_native_config", Context.MODE_PRIVATE).edit();
            editor.putBoolean("solvilix_react_debug", enable);
            editor.commit();
        }
    }

    public static boolean isLocalEnvironment(Context context) {
        // All three checks read the same stored int, so at most one of them is true.
        return getEnvironment(context) == 1;
    }

    public static boolean isTestEnvironment(Context context) {
        return getEnvironment(context) == 2;
    }

    public static boolean isReleaseEnvironment(Context context) {
        return getEnvironment(context) == 3;
    }

    public static void setLocalEnvironment(Context context) {
        saveEnvironment(context, 1);
    }

    public static void setTestEnvironment(Context context) {
        saveEnvironment(context, 2);
    }

    public static void setReleaseEnvironment(Context context) {
        saveEnvironment(context, 3);
    }

    /**
     * @return 1 使用内置 bundle
     *         2 使用测试 deployment key
     *         3 默认环境
     */
    private static int getEnvironment(Context context) {
        // Unlike isReactDebug, this does no null check. A value that was never set defaults to 3,
        // so a fresh install reads as the release environment.
        return context.getSharedPreferences("solvilix_react_debug", Context.MODE_PRIVATE).getInt("sb_react_env", 3);
    }

    private static void saveEnvironment(Context context, int env) {
        // No range check is done. A stored value outside 1–3 makes all three is* methods return
        // false.
        SharedPreferences.Editor editor = context.getSharedPreferences("solvilix_react_debug", Context.MODE_PRIVATE).edit();
        editor.putInt("sb_react_env", env);
        editor.commit();
    }

}
