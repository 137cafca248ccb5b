/*
 * Reads and writes three app-wide values in one private preferences file: a debug flag and the API
 * and web base URLs. Every call needs a non-null context. With a null context the setters do
 * nothing and the getters return false or an empty string.
 */
package com.solvilix.biz.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.commons.lang.StringUtils;

/**
 * All values live in the "solvilix_common" preferences file.
 */
public class CommonPrefs {

    public static void setDebugMode(Context context, boolean isDebug) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("solvilix_common", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("debug", isDebug);
            // commit writes synchronously on the calling thread and returns only once the file is
            // saved.
            editor.commit();
        }
    }

    public static boolean isDebugMode(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("solvilix_common", Context.MODE_PRIVATE);
            // Defaults to false when the flag has never been set.
            return sp.getBoolean("debug", false);
        }
        return false;
    }

    public static void setApiBaseUrl(Context context, String apiBaseUrl) {
        // Blank URLs are ignored, so a stored URL can't be cleared through this method.
        if (context != null && StringUtils.isNotBlank(apiBaseUrl)) {
            SharedPreferences sp = context.getSharedPreferences("solvilix_common", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("api_base_url", apiBaseUrl);
            editor.commit();
        }
    }

    public static void setWebBaseUrl(Context context, String webBaseUrl) {
        if (context != null && StringUtils.isNotBlank(webBaseUrl)) {
            SharedPreferences sp = context.getSharedPreferences("solvilix_common", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("web_base_url", webBaseUrl);
            editor.commit();
        }
    }

    public static String getApiBaseUrl(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("solvilix_common", Context.MODE_PRIVATE);
            // Returns an empty string when no URL has been stored.
            return sp.getString("api_base_url", "");
        }
        return "";
    }

    public static String getWebBaseUrl(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("solvilix_common", Context.MODE_PRIVATE);
            return sp.getString("web_base_url", "");
        }
        return "";
    }
}
