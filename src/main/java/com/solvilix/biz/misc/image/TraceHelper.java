/*
 * Sends one trace record named "android_trace_info" for the current user, with the two arguments
 * stored under "tag" and "value"; any exception is swallowed so tracing never disturbs the caller.
 */
package com.solvilix.biz.misc.image;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.UserStore;
import com.solvilix.tools.logger.trace.BayTraceLogger;

import java.util.HashMap;
import java.util.Map;

public class TraceHelper {
    public static void traceEvent(String s, String i) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("tag", s);
            map.put("value", i);
            BayTraceLogger.getInstance(AppContextHolder.getContext()).trace("android_trace_info", UserStore.getUserId(AppContextHolder.getContext()), map);
        } catch (Exception e) {
            // do nothing
        }
    }
}
