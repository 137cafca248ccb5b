/*
 * Records an "app_distribute" trace event that pairs the current user's id with the given channel.
 */
package com.solvilix.words.home.main.tracking;

import android.content.Context;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.UserStore;
import com.solvilix.tools.logger.trace.BayTraceLogger;

public class DistributeTracker {
    public static void trackDistribute(Context context,String channel){
        BayTraceLogger logger = BayTraceLogger.getInstance(context);
        // The passed context only obtains the logger; the user id is read through the app-wide
        // context.
        logger.trace("", "app_distribute", UserStore.getUserId(AppContextHolder.getContext()), channel);
    }
}
