/*
 * Connects OkHttp's cookie callbacks to a PersistentCookieStore. Response cookies are wrapped in
 * SBCookie and stored under the request URI. For each request, the store's cookies for that URI
 * are unwrapped back into OkHttp Cookies.
 */
package com.solvilix.base.http.cookiestore;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Cookie;
import okhttp3.CookieJar;

public class SBCookieJar implements CookieJar {

    private final PersistentCookieStore cookieStore;

    public SBCookieJar(PersistentCookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    @Override
    public void saveFromResponse(HttpUrl httpUrl, List<Cookie> cookies) {
        if (cookies != null && cookies.size() > 0) {
            for (Cookie item : cookies) {
                // Cookies are keyed by the URI of the response being handled.
                cookieStore.add(httpUrl.uri(), new SBCookie(item));
            }
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl httpUrl) {
        URI uri = httpUrl.uri();
        List<Cookie> okCookies = new ArrayList<>();
        List<SBCookie> httpCookies = cookieStore.get(uri);
        // getCookie() returns the same OkHttp object that was wrapped, so stored attributes reach
        // the request unchanged.
        for (SBCookie item : httpCookies) {
            okCookies.add(item.getCookie());
        }
        return okCookies;
    }

}
