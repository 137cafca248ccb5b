/*
 * Records ad impression and click events: each static method packs its arguments into a string map
 * and hands it, with the current user id, to the trace logger under a fixed event name.
 */
package com.solvilix.biz.askanswer.http.adventure;

import android.content.Context;

import com.solvilix.biz.common.UserStore;
import com.solvilix.tools.logger.trace.BayTraceLogger;

import java.util.HashMap;
import java.util.Map;

public class AdventureTracker {

    public static void traceViewSoup(Context context, String location, String urlTrack, String adId, String adVersion) {
        Map<String, String> data = new HashMap<>();
        data.put("location", location);
        data.put("url_track", urlTrack);
        data.put("ad_id", adId);
        data.put("ad_version", adVersion);
        BayTraceLogger.getInstance(context).trace("view_soup", UserStore.getUserId(context), data);
    }

    /**
     * Unlike the view event, clicks carry no ad_version key.
     */
    public static void traceClickSoup(Context context, String location, String urlTrack, String adId) {
        Map<String, String> data = new HashMap<>();
        data.put("location", location);
        data.put("url_track", urlTrack);
        data.put("ad_id", adId);
        BayTraceLogger.getInstance(context).trace("click_soup", UserStore.getUserId(context), data);
    }
}
