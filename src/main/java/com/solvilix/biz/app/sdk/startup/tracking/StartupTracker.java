/*
 * Sends launch-screen tracking events: the two wrappers tag each event as an ad ("adv") or a daily
 * sentence, and trackScreenView packs app key, platform, content type, screen id and action into a
 * map traced as "launch_screen" for the current user. getAppKey supplies the app key from the
 * package name.
 */
package com.solvilix.biz.app.sdk.startup.tracking;

import android.content.Context;
import android.util.Log;

import com.solvilix.biz.common.UserStore;
import com.solvilix.tools.logger.trace.BayTraceLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动页埋点
 */

public class StartupTracker {

    /**
     *
     * 特别的tracking的screenView方法，来自应用启动过程中的统计
     * @param appKey  应用的标识
     */
    public static void trackAdvertisement(Context context, String appKey, String screenId, String action) {
        StartupTracker.trackScreenView(context, appKey, screenId, action, "adv");
    }

    /**
     *
     * 特别的tracking的screenView方法，来自应用启动过程中的统计
     *  @param appKey  应用的标识
     */
    public static void trackDailySentence(Context context, String appKey, String screenId, String action) {
        StartupTracker.trackScreenView(context, appKey, screenId, action, "daily_sentence");
    }

    /**
     *
     *  业务埋点
     * @param appKey  应用的标识
     */
    public static void trackScreenView(Context context, String appKey, String screenId, String action, String contentType) {
        // Each call builds a fresh map; after tracing, the same map is also printed to logcat
        // under tag MAP.
        Map<String, String> map = new HashMap<>();
        map.put("app", appKey);      //应用的唯一标识
        map.put("platform", "android"); //平台
        map.put("content_type", contentType);
        map.put("screen_id", screenId);
        map.put("action", action);
        BayTraceLogger.getInstance(context).trace("launch_screen", UserStore.getUserId(context), map);
        Log.i("MAP", map.toString());
    }

    /**
     * 获取app的key，用来作为曝光埋点中app的值，如果在已定义的判断中没找到，则返回app not found
     * @return app的key
     */
    public static String getAppKey(Context context) {
        // Exact package-name match only; any other package returns the literal "app not found",
        // which is then sent as the app value.
        String packageName = context.getPackageName();
        if (packageName.equals("com.solvilix.news")) {
            return "news";
        } else if (packageName.equals("com.solvilix.listen")) {
            return "listen";
        } else if (packageName.equals("com.solvilix.words")) {
            return "words";
        } else if (packageName.equals("com.solvilix.sentence")) {
            return "sentence";
        } else if (packageName.equals("com.solvilix.speak")) {
            return "speak";
        } else {
            return "app not found";
        }
    }
}
