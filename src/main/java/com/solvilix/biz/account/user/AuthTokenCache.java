/*
 * The cipher key comes from Yasc: its P value is hashed with MD5 and handed to SecurityToken, so
 * saving and reading must derive the same value. Every failure is swallowed, and clearing writes
 * an empty string that reads back as no token.
 */
package com.solvilix.biz.account.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvilix.base.http.Model;
import com.solvilix.yasc.SecurityToken;
import com.solvilix.yasc.Yasc;

import org.apache.commons.lang.StringUtils;

/**
 * Keeps the auth token encrypted in the "solvilix_auth" preferences, as JSON holding the ciphertext
 * and its IV.
 */
public class AuthTokenCache {

    public static String getAuthToken(Context context) {
        try {
            // The empty default means a missing or cleared entry skips decryption and falls
            // through to return the empty string.
            String encryptedJson = getString(context, "auth_token_info", "");
            if (StringUtils.isNotBlank(encryptedJson)) {
                EncryptTokenInfo info = Model.fromJson(encryptedJson, EncryptTokenInfo.class);
                String p = Yasc.getP(context);
                String md5 = Yasc.getMd5(p);
                SecurityToken token = new SecurityToken(md5);
                // Decryption needs both the ciphertext and the IV stored with it; malformed JSON
                // or a key mismatch throws and is caught below.
                return token.decrypt(info.getEncryptedStr(), info.getIv());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void clearAuthToken(Context context) {
        putString(context, "auth_token_info", "");
    }

    public static void saveAuthToken(Context context, String authToken) {
        // Blank tokens are ignored rather than stored, so this cannot clear a token;
        // clearAuthToken does that.
        if (StringUtils.isNotBlank(authToken)) {
            try {
                String p = Yasc.getP(context);
                String md5 = Yasc.getMd5(p);
                SecurityToken token = new SecurityToken(md5);
                String encryptedStr = token.encrypt(authToken);
                // The IV comes from the same SecurityToken that produced the ciphertext, so the
                // pair can be stored and decrypted together.
                String iv = token.getIv();
                String encryptJson = Model.toJson(new EncryptTokenInfo(encryptedStr, iv));
                putString(context, "auth_token_info", encryptJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void putString(Context context, String key, String value) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("solvilix_auth", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            // commit writes synchronously, so a getAuthToken right after a save sees the new
            // value; a null context makes this a no-op.
            editor.commit();
        }
    }

    private static String getString(Context context, String key, String defaultValue) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("solvilix_auth", Context.MODE_PRIVATE);
            return preferences.getString(key, defaultValue);
        }
        return defaultValue;
    }

    private static class EncryptTokenInfo extends Model {

        private String encryptedStr;

        private String iv;

        private EncryptTokenInfo(String encryptedStr, String iv) {
            this.encryptedStr = encryptedStr;
            this.iv = iv;
        }

        public String getEncryptedStr() {
            return encryptedStr;
        }

        public String getIv() {
            return iv;
        }
    }
}
