/*
 * Static helpers that read, write and remove single SharedPreferences values of type long, int,
 * boolean and String. Each call fetches the preferences by name again, and each change is saved
 * with commit(). All keys share one file, so reading a key with a getter of a different type from
 * the one it was stored with throws ClassCastException.
 */
package com.solvilix.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every key lives in the single private preferences file "solvilix". With a null context, writes
 * return false and reads return the caller's default.
 */
public class SpUtils {
    public static boolean putLong(Context context, String key, long value) {
        boolean result = false;
        if (context != null) {
            SharedPreferences pre = context
                    .getSharedPreferences("solvilix", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pre.edit();
            editor.putLong(key, value);
            // commit() writes synchronously on the calling thread. Its result is returned here.
            result = editor.commit();
        }
        return result;
    }

    /**
     * The default is returned for a key that was never stored or has been removed.
     */
    public static long getLong(Context context, String key, long val) {
        if (context != null) {
            SharedPreferences pre = context
                    .getSharedPreferences("solvilix", Context.MODE_PRIVATE);
            return pre.getLong(key, val);
        } else {
            return val;
        }
    }

    /**
     * Returns true whenever a context is given. commit()'s result is not checked, so true does not
     * show that the write reached storage.
     */
    public static boolean putInt(Context context, String key, int value) {
        boolean result = false;
        if (context != null) {
            SharedPreferences pre = context
                    .getSharedPreferences("solvilix", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pre.edit();
            editor.putInt(key, value);
            editor.commit();
            result = true;
        }
        return result;
    }

    /**
     * Reads never create or change the file's contents; an absent key yields the caller's default.
     */
    public static int getInt(Context context, String key, int val) {
        if (context != null) {
            SharedPreferences pre = context
                    .getSharedPreferences("solvilix", Context.MODE_PRIVATE);
            return pre.getInt(key, val);
        } else {
            return val;
        }
    }

    /**
     * Uses the same return rule as putInt: true for any non-null context.
     */
    public static boolean putBoolean(Context context, String key, boolean value) {
        boolean result = false;
        if (context != null) {
            SharedPreferences pre = context
                    .getSharedPreferences("solvilix", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pre.edit();
            editor.putBoolean(key, value);
            editor.commit();
            result = true;
        }
        return result;
    }

    public static boolean getBoolean(Context context, String key, boolean val) {
        if (context != null) {
            SharedPreferences pre = context
                    .getSharedPreferences("solvilix", Context.MODE_PRIVATE);
            return pre.getBoolean(key, val);
        } else {
            return val;
        }
    }

    /**
     * A null value removes the key, as SharedPreferences.Editor.putString documents. The return
     * rule is the same as putInt's.
     */
    public static boolean putString(Context context, String key, String value) {
        boolean result = false;
        if (context != null) {
            SharedPreferences pre = context
                    .getSharedPreferences("solvilix", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pre.edit();
            editor.putString(key, value);
            editor.commit();
            result = true;
        }
        return result;
    }

    /**
     * The default is returned both for a null context and for a key that is absent or was stored
     * with a null value.
     */
    public static String getString(Context context, String key, String val) {
        if (context != null) {
            SharedPreferences pre = context
                    .getSharedPreferences("solvilix", Context.MODE_PRIVATE);
            return pre.getString(key, val);
        } else {
            return val;
        }
    }

    public static boolean remove(Context context, String key) {
        boolean result = false;
        if (context != null) {
            SharedPreferences pre = context
                    .getSharedPreferences("solvilix", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pre.edit();
            editor.remove(key);
            // Like putLong, and unlike the other put methods, this returns commit()'s own result.
            result = editor.commit();
        }
        return result;
    }

}
