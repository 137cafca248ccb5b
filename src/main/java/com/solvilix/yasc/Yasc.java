package com.solvilix.yasc;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Locale;

/**
 * The install's own secret p, from which SecurityToken's key is made (key = md5 of p). It is made
 * at random once and kept in the app's private preferences.
 */
public class Yasc {

    private static final String PREFS = "yasc";
    private static final String KEY_P = "p";

    public static synchronized String getP(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String p = prefs.getString(KEY_P, null);
        if (p == null) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            p = hex(bytes);
            prefs.edit().putString(KEY_P, p).commit();
        }
        return p;
    }

    public static String getMd5(String text) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format(Locale.US, "%02x", b));
        return sb.toString();
    }
}
