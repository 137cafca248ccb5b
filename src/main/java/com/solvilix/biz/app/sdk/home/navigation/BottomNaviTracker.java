/*
 * Logs a bottom navigation tap, with its location and app, under the "bottom_navi_view" category
 * and tagged with the current user id.
 */
package com.solvilix.biz.app.sdk.home.navigation;

import android.content.Context;

import com.solvilix.biz.common.UserStore;
import com.solvilix.tools.logger.trace.BayTraceLogger;

import java.util.HashMap;
import java.util.Map;

public class BottomNaviTracker {

    public static void trackTabClick(Context context, String location, String app) {
        Map<String, String> map = new HashMap<>();
        map.put("location", location);
        map.put("app", app);
        // Unlike MinePageTracker, this call passes an extra true argument to trace.
        BayTraceLogger.getInstance(context)
                .trace("bottom_navi_view", UserStore.getUserId(context), map, true);
    }
}
