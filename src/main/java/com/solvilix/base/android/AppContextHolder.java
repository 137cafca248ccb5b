package com.solvilix.base.android;

import android.content.Context;

/**
 * Holds the application context, set once by the application at start.
 */
public class AppContextHolder {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static Context getAppContext() {
        return sContext;
    }

    public static Context get() {
        return sContext;
    }
}
