/*
 * Reads and writes long, int, boolean and string values in one private preferences file, which
 * every other prefs class in this package shares, so their keys must not collide. Each put opens
 * an editor, writes one key and commits; each get returns the stored value or the caller's
 * default.
 */
package com.solvilix.sentence.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thin wrapper over the private "solvilix_sentence" preferences file. Every method accepts a null
 * context and then does nothing.
 */
public class SharedPrefsHelper {

    public static boolean putLong(Context context, String key, long value) {
        boolean ok = false;
        if (context != null) {
            // getSharedPreferences hands back the same cached instance for the same name, so
            // opening it on each call does not reload the file.
            SharedPreferences sp = context.getSharedPreferences("solvilix_sentence", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(key, value);
            // commit writes synchronously and blocks the calling thread until saved; its own
            // success result is not read, so ok only reports that a context was present.
            editor.commit();
            ok = true;
        }
        return ok;
    }

    public static long getLong3(Context context, String key, long defValue) {
        long ret = defValue;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("solvilix_sentence", Context.MODE_PRIVATE);
            // If the key holds a value of another type, SharedPreferences throws
            // ClassCastException, so each key must be read with the getter matching how it was
            // written.
            ret = sp.getLong(key, defValue);
        }
        return ret;
    }

    public static boolean putInt(Context context, String key, int value) {
        boolean ok = false;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("solvilix_sentence", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, value);
            editor.commit();
            ok = true;
        }
        return ok;
    }

    public static int getInt3(Context context, String key, int defValue) {
        int ret = defValue;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("solvilix_sentence", Context.MODE_PRIVATE);
            ret = sp.getInt(key, defValue);
        }
        return ret;
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        boolean ok = false;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("solvilix_sentence", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, value);
            editor.commit();
            ok = true;
        }
        return ok;
    }

    public static boolean getBoolean3(Context context, String key, boolean defValue) {
        boolean ret = defValue;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("solvilix_sentence", Context.MODE_PRIVATE);
            ret = sp.getBoolean(key, defValue);
        }
        return ret;
    }

    public static boolean putString(Context context, String key, String value) {
        boolean ok = false;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("solvilix_sentence", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            editor.commit();
            ok = true;
        }
        return ok;
    }

    public static String getString3(Context context, String key, String defValue) {
        String ret = defValue;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("solvilix_sentence", Context.MODE_PRIVATE);
            // Returns defValue, which may itself be null, when the key is absent.
            ret = sp.getString(key, defValue);
        }
        return ret;
    }
}
