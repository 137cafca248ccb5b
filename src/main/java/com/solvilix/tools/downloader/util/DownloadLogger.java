/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.solvilix.tools.downloader.util;

import android.util.Log;

public class DownloadLogger {
    private static final String TAG = "BayDownloader";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
