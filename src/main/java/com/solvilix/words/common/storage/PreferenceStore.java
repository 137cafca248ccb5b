/*
 * Static helpers that read and write long, boolean and string values, doing nothing when the
 * context is null.
 */
package com.solvilix.words.common.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values live in the one private "solvilix_word" preferences file, so keys share a single
 * namespace.
 */
public class PreferenceStore {
    private static final String SOLVILIX_WORD = "solvilix_word";

    /**
     * Returns true whenever a context was given; commit's own result is not passed on. commit
     * writes synchronously on the calling thread.
     */
    public static boolean putLong(Context context, String key, long val) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(SOLVILIX_WORD, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putLong(key, val);
            edit.commit();
            return true;
        }
        return false;
    }

    public static boolean putBoolean(Context context, String key, boolean val) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(SOLVILIX_WORD, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean(key, val);
            edit.commit();
            return true;
        }
        return false;
    }

    public static boolean putString(Context context, String key, String val) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(SOLVILIX_WORD, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(key, val);
            edit.commit();
            return true;
        }
        return false;
    }


    /**
     * A null context returns defaultVal.
     */
    public static long getLong(Context context, String key, long defaultVal) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(SOLVILIX_WORD, Context.MODE_PRIVATE);
            return sp.getLong(key, defaultVal);
        }
        return defaultVal;
    }

    public static boolean getBoolean(Context context, String key, boolean defaultVal) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(SOLVILIX_WORD, Context.MODE_PRIVATE);
            return sp.getBoolean(key, defaultVal);
        }
        return defaultVal;
    }

    /**
     * Unlike the other getters, a null context returns the empty string rather than defaultVal.
     */
    public static String getString(Context context, String key, String defaultVal) {
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(SOLVILIX_WORD, Context.MODE_PRIVATE);
        return sp.getString(key, defaultVal);
    }
}
