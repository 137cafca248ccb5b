/*
 * Keeps the current session date per user, under the user id followed by session_date.
 */
package com.solvilix.sentence.util;

import android.content.Context;

import com.solvilix.biz.common.UserStore;

import org.apache.commons.lang.StringUtils;

public class SessionPrefs {

    /**
     * Blank dates are refused and return false; otherwise the result is what putString reports,
     * true whenever a context is present.
     */
    public static boolean setSessionDate(Context context, String date) {
        boolean ok = false;
        if (context != null && !StringUtils.isBlank(date)) {
            String key = UserStore.getUserId(context) + "session_date";
            ok = SharedPrefsHelper.putString(context, key, date);
        }
        return ok;
    }

    public static String getSessionDate(Context context) {
        String date = "";
        if (context != null) {
            String key = UserStore.getUserId(context) + "session_date";
            date = SharedPrefsHelper.getString3(context, key, "");
        }
        return date;
    }

    /**
     * Compares null-safely with the stored date, which reads as empty when absent, so the first
     * call with any non-empty date reports a change.
     */
    public static boolean isSessionDateChanged(Context context, String date) {
        String olddate = getSessionDate(context);
        return !StringUtils.equals(olddate, date);
    }
}
