package com.solvilix.tools.media.compat;

import android.content.Context;

import com.solvilix.tools.media.Config;

/**
 * 对外接口额外提供了方法判断是否通过兼容测试
 */
public class CompatHelper {

    /**
     * 是否已经通过兼容测试
     *
     * @param context Context
     * @return true 已通过兼容测试
     */
    public static boolean hasPassedCompatCheck(Context context) {
        // Reads the same flag that the check service sets through Config.markCompatCheckPassed.
        return Config.hasPassedCompatCheck(context);
    }
}
