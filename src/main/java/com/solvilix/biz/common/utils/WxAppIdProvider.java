package com.solvilix.biz.common.utils;

import android.content.Context;

/**
 * 每个app都会有自己的微信appid
 */
public class WxAppIdProvider {

    /**
     * Picks the WeChat app id by the running package name; any package not listed gets the same id
     * as com.solvilix.words.
     */
    public static String getAppId(Context context) {
        String packageName = context.getPackageName();
        if ("com.solvilix.words".equals(packageName)) {
            return "YOUR_WECHAT_APP_ID_WORDS";
        } else if ("com.solvilix.news".equals(packageName)) {
            return "YOUR_WECHAT_APP_ID_NEWS";
        } else if ("com.solvilix.sentence".equals(packageName)) {
            return "YOUR_WECHAT_APP_ID_SENTENCE";
        } else if ("com.solvilix.listen".equals(packageName)) {
            return "YOUR_WECHAT_APP_ID_LISTEN";
        } else if ("com.solvilix.reader".equals(packageName)) {
            return "YOUR_WECHAT_APP_ID_READER";
        } else if ("com.solvilix.speak".equals(packageName)) {
            return "YOUR_WECHAT_APP_ID_SPEAK";
        } else {
            return "YOUR_WECHAT_APP_ID_WORDS";
        }
    }
}
