/*
 * Keeps the review mode, defaulting to 1 when unset or without a context.
 */
package com.solvilix.sentence.util;

import android.content.Context;

public class ReviewModePrefs {

    public static int getReviewMode(Context context) {
        int ret = 1;
        if (context != null) {
            ret = SharedPrefsHelper.getInt3(context, "review_mode", ret);
        }
        return ret;
    }

    public static void setReviewMode(Context context, int mode) {
        // Only 1 and 2 are stored; any other mode is ignored without notice.
        if (context != null && (mode == 1 || mode == 2)) {
            SharedPrefsHelper.putInt(context, "review_mode", mode);
        }
    }
}
