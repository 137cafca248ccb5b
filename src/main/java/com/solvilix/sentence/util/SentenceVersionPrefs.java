/*
 * Keeps the highest known sentence version; the getter returns the built-in default below when
 * nothing is stored or the context is null.
 */
package com.solvilix.sentence.util;

import android.content.Context;

public class SentenceVersionPrefs {

    public static long getSentenceMaxVersion(Context context) {
        long ver = 885631L;
        if (context != null) {
            ver = SharedPrefsHelper.getLong3(context, "sentence_max_version", ver);
        }
        return ver;
    }

    public static void setSentenceMaxVersion(Context context, long val) {
        if (context != null) {
            SharedPrefsHelper.putLong(context, "sentence_max_version", val);
        }
    }
}
