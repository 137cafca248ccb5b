/*
 * Moves cookies between the WebView cookie manager and the app's PersistentCookieStore, and reads
 * and writes the auth_token cookie. Every cookie is stored under SBClient.BASE_API_URL with the
 * same fixed domain and path "/", so cookies from any WebView host end up shared with the API.
 */
package com.solvilix.base.http.cookiestore;

import android.content.Context;

import com.solvilix.base.http.SBClient;
import com.tencent.smtt.sdk.CookieManager;

import java.net.URI;

import okhttp3.Cookie;

import org.apache.commons.lang.StringUtils;

/**
 * Cookie 同步管理类
 */
public class CookieSyncManager {

    /**
     * 同步 Webview 使用的 Cookie 到 App
     * @param host 指定的 Url
     */
    public static void syncCookieToApp(Context context, String host) {
        // The WebView sync manager instance is created before the cookie manager is read.
        com.tencent.smtt.sdk.CookieSyncManager.createInstance(context);
        String cookieStr = CookieManager.getInstance().getCookie(host);
        if(StringUtils.isBlank(cookieStr)) {
            return;
        }
        // A header such as "a=1; b=2" splits into "a=1" and " b=2", and the trimming below removes
        // the leading space.
        String[] cookies = cookieStr.split(";");
        for (String cookie : cookies) {
            // StringUtils.split drops empty tokens, so "x=" gives one part and is skipped. A value
            // with an inner '=', such as "x=a=b", gives three parts and is skipped as well.
            String[] pair = StringUtils.split(StringUtils.trimToEmpty(cookie), "=");
            if (pair != null && pair.length == 2) {
                PersistentCookieStore cookieStore = PersistentCookieStore.getIntance(context);
                Cookie.Builder builder = new Cookie.Builder()
                        .name(StringUtils.trim(pair[0]))
                        .value(StringUtils.trim(pair[1]))
                        .domain("app.example")
                        .path("/");
                cookieStore.add(URI.create(SBClient.BASE_API_URL), new SBCookie(builder.build()));
            }
        }
    }

    public static void saveAuthToken(Context context, String token) {
        // Blank or null tokens are ignored, so this method cannot clear a stored token.
        if(StringUtils.isBlank(token)) {
            return;
        }
        PersistentCookieStore cookieStore = PersistentCookieStore.getIntance(context);
        Cookie.Builder builder = new Cookie.Builder()
                .name(StringUtils.trim("auth_token"))
                .value(StringUtils.trim(token))
                .domain("app.example")
                .path("/");
        cookieStore.add(URI.create(SBClient.BASE_API_URL), new SBCookie(builder.build()));
    }

    public static String getAuthToken(Context context) {
        String token = "";
        PersistentCookieStore cookieStore = PersistentCookieStore.getIntance(context);
        if(cookieStore.getCookies() != null) {
            for(SBCookie cookie : cookieStore.getCookies()) {
                // Every cookie is scanned and the last one named auth_token wins; with no match
                // the result stays "".
                token = (StringUtils.equals(cookie.name(), "auth_token")) ? cookie.value() : token;
            }
        }
        return token;
    }
}
