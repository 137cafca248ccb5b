package com.solvilix.analytics;

import com.solvilix.base.android.AppContextHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Sends an analytics event with its parameters through MobclickAgent, with the app's context.
 */
public class EventTracker {

    public static void onEvent(String eventId, Map<String, String> params) {
        MobclickAgent.onEvent(AppContextHolder.getContext(), eventId, params);
    }
}
