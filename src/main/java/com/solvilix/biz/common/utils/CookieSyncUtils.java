/*
 * Creates the process-wide CookieSyncManager, which must exist before
 * CookieSyncManager.getInstance is called, so run this once early with a context.
 */
package com.solvilix.biz.common.utils;

import android.content.Context;
import android.webkit.CookieSyncManager;

public final class CookieSyncUtils {
    public static void initCookieSync(Context context) {
        createCookieSyncInstance(context);
    }

    private static void createCookieSyncInstance(Context context) {
        CookieSyncManager.createInstance(context);
    }
}
