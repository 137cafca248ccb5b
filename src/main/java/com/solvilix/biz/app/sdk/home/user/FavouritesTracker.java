/*
 * Sends one trace event named "favourites" with action "visit", tagged with the stored user id,
 * through the context's trace logger.
 */
package com.solvilix.biz.app.sdk.home.user;

import android.content.Context;

import com.solvilix.biz.common.UserStore;
import com.solvilix.tools.logger.trace.BayTraceLogger;

import java.util.HashMap;
import java.util.Map;

public class FavouritesTracker {

    public static void trackFavouritesVisit(Context context) {
        Map<String, String> properties = new HashMap<>();
        properties.put("action", "visit");
        BayTraceLogger.getInstance(context).trace("favourites",
                UserStore.getUserId(context), properties);
    }
}
