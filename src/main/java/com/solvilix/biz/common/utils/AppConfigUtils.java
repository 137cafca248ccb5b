/*
 * Maps the running app's package name to a per-app ID and a logo image URL, so one shared module
 * can serve several apps. Both methods read Context.getPackageName and compare it with the same
 * six package names. A package that matches none of them falls back to the words-app values.
 */
package com.solvilix.biz.common.utils;

import android.content.Context;

public class AppConfigUtils {

    /**
     * Returns the ID constant for the current package. appId starts as the words ID, so any
     * package name not exactly equal to one of the six listed gets the words ID.
     */
    public static String getAppIdForPackage(Context context) {
        final String WORDS_APP_ID = "YOUR_WORDS_APP_ID";
        final String NEWS_APP_ID = "YOUR_NEWS_APP_ID";
        final String SENTENCE_APP_ID = "YOUR_SENTENCE_APP_ID";
        final String LISTEN_APP_ID = "YOUR_LISTEN_APP_ID";
        final String READER_APP_ID = "YOUR_READER_APP_ID";
        final String SPEAK_APP_ID = "YOUR_SPEAK_APP_ID";
        String appId = WORDS_APP_ID;
        // The comparisons use exact equals, so a package name with any suffix or a different case
        // matches none of the branches.
        String appPackage = context.getPackageName();

        // Calling equals on the constant avoids a NullPointerException if the package name were
        // null; a null would fall through to the default.
        if ("com.solvilix.words".equals(appPackage)) {
            appId = WORDS_APP_ID;
        } else if ("com.solvilix.news".equals(appPackage)) {
            appId = NEWS_APP_ID;
        } else if ("com.solvilix.sentence".equals(appPackage)) {
            appId = SENTENCE_APP_ID;
        } else if ("com.solvilix.listen".equals(appPackage)) {
            appId = LISTEN_APP_ID;
        } else if ("com.solvilix.reader".equals(appPackage)) {
            appId = READER_APP_ID;
        } else if ("com.solvilix.speak".equals(appPackage)) {
            appId = SPEAK_APP_ID;
        }

        return appId;
    }

    /**
     * Uses the same package-to-value table as getAppIdForPackage, but each branch returns
     * directly. When adding an app, keep the package lists of the two methods in step.
     */
    public static String getAppLogoUrl(Context context) {
        final String WORDS_LOGO =
                "http://images.example/media/media_store/0fa8670aebb42ca7104449201fbbbb4e.png";
        final String NEWS_LOGO =
                "http://images.example/media/media_store/5ce4ef52cac0724d6aa8aed62cde94e7.png";
        final String SENTENCE_LOGO =
                "http://images.example/media/media_store/6f6d28a8fcc7fbacc6fa91b873d7924e.png";
        final String LISTEN_LOGO =
                "http://images.example/media/media_store/04cfb9179123854a45febbc50bfeba4c.png";
        final String READER_LOGO =
                "http://images.example/media/media_store/30a5d35f89c765d93e3d430a50f7d5e3.png";
        final String SPEAK_LOGO =
                "https://assets.example/media/media_store/image/f99a91026ef24da8e909e897ea5b6cc1.png";

        final String appPackage = context.getPackageName();

        if ("com.solvilix.words".equals(appPackage)) {
            return WORDS_LOGO;
        } else if ("com.solvilix.news".equals(appPackage)) {
            return NEWS_LOGO;
        } else if ("com.solvilix.sentence".equals(appPackage)) {
            return SENTENCE_LOGO;
        } else if ("com.solvilix.listen".equals(appPackage)) {
            return LISTEN_LOGO;
        } else if ("com.solvilix.reader".equals(appPackage)) {
            return READER_LOGO;
        } else if ("com.solvilix.speak".equals(appPackage)) {
            return SPEAK_LOGO;
        }

        // Fallback for any package not listed above.
        return WORDS_LOGO;
    }
}
