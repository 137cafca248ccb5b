/*
 * Static helpers for the web layer. parseQuery splits a raw query string into a multi-valued map,
 * and syncCookies copies each persistent native cookie into the web view under one fixed domain.
 */
package com.solvilix.biz.web.util;

import android.content.Context;

import com.solvilix.base.http.cookiestore.PersistentCookieStore;
import com.solvilix.base.http.cookiestore.SBCookie;
import com.solvilix.biz.web.core.IWebView;
import com.solvilix.biz.web.cookie.Cookie;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class WebHelper {

    /**
     * For example, "a=1&b=2&a=3" gives {a=[1,3], b=[2]}, and a null or blank query gives an empty
     * map. StringUtils.split drops empty tokens, so "=1" or "c" are skipped, "d=1=2" is skipped,
     * and "a==b" counts as a=b. Values are not URL-decoded.
     */
    public static Map<String, List<String>> parseQuery(String query) {
        Map<String, List<String>> result = new HashMap<>();
        String queryStr = StringUtils.trimToEmpty(query);
        if (StringUtils.isBlank(queryStr)) {
            return result;
        }
        for (String param : StringUtils.split(queryStr, "&")) {
            String[] pair = StringUtils.split(param, "=");
            if ((pair != null) && (pair.length == 2)) {
                String key = pair[0];
                List<String> value = result.get(key);
                if (value == null) {
                    value = new ArrayList<>();
                }
                value.add(pair[1]);
                result.put(key, value);
            }
        }
        return result;
    }

    public static void syncCookies(Context context, IWebView webView) {
        List<Cookie> nativeCookies = new ArrayList<>();
        PersistentCookieStore cookieStore = PersistentCookieStore.getIntance(context);
        List<SBCookie> sbCookies = cookieStore.getCookies();
        if (sbCookies != null) {
            for (SBCookie cookie : sbCookies) {
                String domain = ".learning.example";
                // Every cookie gets the same ".learning.example" domain. Name and value are
                // trimmed into "name=value;", so " sid " with "x" gives "sid=x;". No other cookie
                // attributes are carried over.
                String value = String.format("%s=%s;", cookie.name().trim(), cookie.value().trim());
                nativeCookies.add(new Cookie(domain, value));
            }
        }
        webView.syncCookies(nativeCookies);
    }
}
