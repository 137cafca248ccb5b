/*
 * Records Soup view and click trace events. Both public methods go through trace2, which adds a
 * fixed location, the caller's urlTrack and adId, and the current user id.
 */
package com.solvilix.words.track.soup;

import android.content.Context;

import com.solvilix.biz.common.UserStore;
import com.solvilix.tools.logger.trace.BayTraceLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Soup 埋点
 */
public final class SoupTracker {

    private Context context;

    public SoupTracker(Context context) {
        this.context = context;
    }

    public void viewSoup(String urlTrack, String adId) {
        trace2("view_soup", urlTrack, adId);
    }

    public void clickSoup(String urlTrack, String adId) {
        trace2("click_soup", urlTrack, adId);
    }

    private void trace2(String event, String urlTrack, String adId) {
        // A new map is built per event; a null urlTrack or adId is kept as a null value, because
        // HashMap allows it.
        Map<String, String> dimensions = new HashMap<>();
        dimensions.put("location", "bdc-miniprogram");
        dimensions.put("url_track", urlTrack);
        dimensions.put("ad_id", adId);
        // The user id is read at send time, so events follow the current login.
        BayTraceLogger.getInstance(context).trace(event, UserStore.getUserId(context), dimensions);
    }
}
