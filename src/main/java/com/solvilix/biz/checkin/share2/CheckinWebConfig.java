/*
 * Reads and writes one check-in web URL under a fixed SpUtils key, returning an empty string when
 * none was stored.
 */
package com.solvilix.biz.checkin.share2;

import android.content.Context;

import com.solvilix.util.SpUtils;

public class CheckinWebConfig {

    public static String getWebUrl(Context context) {
        return SpUtils.getString(context, "key_checkin_web_url", "");
    }

    public static void setWebUrl(Context context, String url) {
        SpUtils.putString(context, "key_checkin_web_url", url);
    }
}
