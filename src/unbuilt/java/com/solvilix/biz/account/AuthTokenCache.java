/*
 * Keeps the login token in private SharedPreferences "solvilix_auth" under "auth_token_info". The
 * token is stored encrypted, as JSON holding the ciphertext and its IV. Saving and reading both
 * derive the key from Yasc.getMd5(Yasc.getP(context)), so they must agree on that key. Every
 * failure path returns "".
 */
package com.solvilix.biz.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvilix.base.http.Model;
import com.solvilix.yasc.SecurityToken;
import com.solvilix.yasc.Yasc;

import org.apache.commons.lang.StringUtils;

/**
 * 认证信息缓存。
 */
public class AuthTokenCache {

  public static String getAuthToken(Context context) {
    try {
      String tokenInfoStr = getPreference(context, "auth_token_info", "");
      // A missing or cleared entry skips decryption and returns "".
      if (StringUtils.isNotBlank(tokenInfoStr)) {
        EncryptTokenInfo tokenInfo = Model.fromJson(tokenInfoStr, EncryptTokenInfo.class);
        String p = Yasc.getP(context);
        String key = Yasc.getMd5(p);
        SecurityToken s = new SecurityToken(key);
        // The stored IV is needed here because it must match the one used when this ciphertext was
        // made.
        return s.decrypt(tokenInfo.getEncryptedStr(), tokenInfo.getIv());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  public static void clearAuthToken(Context context) {
    // Writing "" rather than removing the entry works because getAuthToken treats a blank value as
    // absent.
    putPreference(context, "auth_token_info", "");
  }

  public static void saveAuthToken(Context context, String authToken) {
    // A blank token is ignored, so the previously saved token stays in place.
    if (StringUtils.isNotBlank(authToken)) {
      try {
        String p = Yasc.getP(context);
        String key = Yasc.getMd5(p);
        SecurityToken s = new SecurityToken(key);
        String encryptedStr = s.encrypt(authToken);
        // The IV is read after encrypt so that it pairs with this ciphertext.
        String iv = s.getIv();

        String val = Model.toJson(new EncryptTokenInfo(encryptedStr, iv));
        putPreference(context, "auth_token_info", val);

      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private static void putPreference(Context context, String key, String value) {
    if (context != null) {
      SharedPreferences sp = context.getSharedPreferences("solvilix_auth", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sp.edit();
      editor.putString(key, value);
      // commit writes synchronously, so a following getAuthToken sees the new value.
      editor.commit();
    }
  }

  /**
   * A null context returns defaultValue, which getAuthToken turns into "".
   */
  private static String getPreference(Context context, String key, String defaultValue) {
    String result = defaultValue;
    if (context != null) {
      SharedPreferences sp = context.getSharedPreferences("solvilix_auth", Context.MODE_PRIVATE);
      result = sp.getString(key, defaultValue);
    }
    return result;
  }

  /**
   * Serialized through Model.toJson and read back with Model.fromJson into the two fields.
   */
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
