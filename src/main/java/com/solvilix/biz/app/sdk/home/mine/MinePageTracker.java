/*
 * Logs taps on the mine page. Each public shortcut passes one fixed event name to trackEvent,
 * which builds a two-entry map of app and event, reads the current user id and sends both to the
 * trace logger under the "mine_page" category. The event strings are the values stored in the
 * logs, so changing one splits that event's data in two.
 */
package com.solvilix.biz.app.sdk.home.mine;

import android.content.Context;

import com.solvilix.biz.common.UserStore;
import com.solvilix.tools.logger.trace.BayTraceLogger;

import java.util.HashMap;
import java.util.Map;

public class MinePageTracker {


    public static void trackProfile(Context context, String app) {
        trackEvent(context, app, "profile");
    }

    public static void trackCalendar(Context context, String app) {
        trackEvent(context, app, "calender");
    }

    public static void trackBadge(Context context, String app) {
        trackEvent(context, app, "badge");
    }

    public static void trackNotification(Context context, String app) {
        trackEvent(context, app, "notification");
    }

    public static void trackCourse(Context context, String app) {
        trackEvent(context, app, "course");
    }

    public static void trackCoin(Context context, String app) {
        trackEvent(context, app, "coin");
    }

    public static void trackExchange(Context context, String app) {
        trackEvent(context, app, "exchange");
    }

    public static void trackActivities(Context context, String app) {
        trackEvent(context, app, "activities");
    }

    public static void trackMessage(Context context, String app) {
        trackEvent(context, app, "message");
    }

    public static void trackHelpFeedback(Context context, String app) {
        trackEvent(context, app, "help_feedback");
    }

    public static void trackSetting(Context context, String app) {
        trackEvent(context, app, "setting");
    }

    public static void trackNewWords(Context context, String app) {
        trackEvent(context, app, "newwords");
    }

    public static void trackWordsBook(Context context, String app) {
        trackEvent(context, app, "words_book");
    }

    public static void trackWordsStore(Context context, String app) {
        trackEvent(context, app, "words_store");
    }

    public static void trackWordsProcess(Context context, String app) {
        trackEvent(context, app, "words_process");
    }

    public static void trackWordsPricePolicy(Context context, String app) {
        trackEvent(context, app, "words_price_policy");
    }

    /**
     * Example: trackCoin(ctx, "x") logs the map {app=x, event=coin} for the current user. A null
     * app is stored as a null value, because HashMap accepts it.
     */
    public static void trackEvent(Context context, String app, String event) {
        Map<String, String> map = new HashMap<>();
        map.put("app", app);
        map.put("event", event);
        // The user id is read on every call, so each event is tagged with whoever is signed in at
        // that moment.
        BayTraceLogger.getInstance(context).trace("mine_page", UserStore.getUserId(context), map);
    }

}
