/*
 * Sends "click_search" trace events through BayTraceLogger with the current user id. A "value"
 * field names where search was clicked: "index" for the home page and "learning" for the course
 * page. Both methods build the same map and differ only in that value.
 */
package com.solvilix.words.common.storage;

import android.content.Context;

import com.solvilix.biz.common.UserStore;
import com.solvilix.tools.logger.trace.BayTraceLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * tracelog，搜索点击了哪里
 */
public class SearchTraceLogger {

    /**
     * 点击了首页
     */
    public static void logSearchIndexClick(Context context) {
        Map<String, String> searchTrace = new HashMap<>();
        searchTrace.put("event", "click_search");
        searchTrace.put("value", "index");
        BayTraceLogger.getInstance(context).trace("app_trace", "click_search", UserStore.getUserId(context), searchTrace);
    }

    /**
     * 点击了课程页
     */
    public static void logSearchLearningClick(Context context) {
        Map<String, String> searchTrace = new HashMap<>();
        searchTrace.put("event", "click_search");
        searchTrace.put("value", "learning");
        BayTraceLogger.getInstance(context).trace("app_trace", "click_search", UserStore.getUserId(context), searchTrace);
    }
}
