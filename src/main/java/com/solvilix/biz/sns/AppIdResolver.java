/*
 * Maps the running app's package name to its app ID string through exact, case-sensitive matches
 * against six known packages. Any package not listed falls back to the words app's ID, so a
 * non-null string is always returned.
 */
package com.solvilix.biz.sns;

import android.content.Context;

/**
 * 根据包名获取 AppId
 */
public class AppIdResolver {

    public static String getAppId(Context context) {
        String currentPkg = context.getPackageName();
        String appId;
        if ("com.solvilix.words".equals(currentPkg)) {
            appId = "APP_ID_WORDS";
        } else if ("com.solvilix.news".equals(currentPkg)) {
            appId = "APP_ID_NEWS";
        } else if ("com.solvilix.sentence".equals(currentPkg)) {
            appId = "APP_ID_SENTENCE";
        } else if ("com.solvilix.listen".equals(currentPkg)) {
            appId = "APP_ID_LISTEN";
        } else if ("com.solvilix.reader".equals(currentPkg)) {
            appId = "APP_ID_READER";
        } else if ("com.solvilix.speak".equals(currentPkg)) {
            appId = "APP_ID_SPEAK";
        } else {
            appId = "APP_ID_WORDS";
        }
        return appId;
    }
}
