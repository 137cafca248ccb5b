/*
 * Keeps one session date string per user, under the user id followed by a fixed suffix, and
 * compares it with a given session or with today's date.
 */
package com.solvilix.words.home.thiz.prefs;

import android.content.Context;

import com.solvilix.biz.common.UserStore;
import com.solvilix.words.common.storage.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class SessionDates {

    /**
     * Returns false without writing when the context is null or the session is blank; otherwise it
     * returns the result of PreferenceStore.putString.
     */
    public static boolean setSessionDate(Context context, String session) {
        return context != null && !StringUtils.isBlank(session)
                && PreferenceStore.putString(context, UserStore.getUserId(context) + SESSION_DATE, session);
    }

    public static String getSessionDate(Context context) {
        if (context != null) {
            return PreferenceStore.getString(context, UserStore.getUserId(context) + SESSION_DATE, "");
        }
        return "";
    }

    /**
     * A null context reads as "", so any non-empty session then counts as different.
     */
    public static boolean isDifferentSession(Context context, String session) {
        return !StringUtils.equals(getSessionDate(context), session);
    }

    /**
     * 已登录且本地缓存的会话日期是今天时返回 true，否则返回 false
     */
    public static boolean isNewSessionToday(Context context) {
        // Today is formatted as yyyy-MM-dd in the device's default time zone, and Locale.US keeps
        // the digits ASCII; a stored session matches only if it was saved in this same format.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        return UserStore.isLoggedIn(context) && !isDifferentSession(context, today);
    }

    private static final String SESSION_DATE = "session_date";
}
