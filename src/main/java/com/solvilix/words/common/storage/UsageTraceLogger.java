/*
 * Records a "words_usage" trace event through BayTraceLogger carrying the current user id and the
 * caller's location string.
 */
package com.solvilix.words.common.storage;

import android.content.Context;

import com.solvilix.biz.common.UserStore;
import com.solvilix.tools.logger.trace.BayTraceLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 使用场景tracelog
 */
public class UsageTraceLogger {

    public static void logUsageLocation(Context context, String location) {
        Map<String, String> data = new HashMap<>();
        data.put("location", location);
        BayTraceLogger.getInstance(context).trace("words_usage", UserStore.getUserId(context), data, true);
    }
}
