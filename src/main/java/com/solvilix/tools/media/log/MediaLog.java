/*
 * Static logging wrappers that write every message through the xlog Log class under one fixed tag.
 */
package com.solvilix.tools.media.log;

import com.tencent.mars.xlog.Log;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * 媒体库自己的日志类
 */

public class MediaLog {

    private static final String TAG = "SolvilixMedia";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void logException(String scene, Exception e) {
        if (e == null) {
            Log.e(TAG, scene + ", exception is null");
        } else {
            // Writes the full stack trace text after the scene label in a single error entry.
            Log.e(TAG, scene + " -> " + ExceptionUtils.getStackTrace(e));
        }
    }
}
