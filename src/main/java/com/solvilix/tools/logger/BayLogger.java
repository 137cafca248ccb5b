package com.solvilix.tools.logger;

import android.util.Log;

/**
 * Debug log of the logger library.
 */
public class BayLogger {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
