package com.solvilix.words.stats;

import com.solvilix.analytics.EventTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks a study summary, the counts of known, failed and vague words, as one analytics event.
 */
public class StatsTracker {

    public static void track(String event, int success, int failure, int recognition) {
        Map<String, String> params = new HashMap<>();
        params.put("success", String.valueOf(success));
        params.put("failure", String.valueOf(failure));
        params.put("recognition", String.valueOf(recognition));
        EventTracker.onEvent(event, params);
    }
}
