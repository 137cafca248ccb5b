/*
 * Keeps cookies in memory as lists keyed by cookie domain, and mirrors each list to
 * SharedPreferences as one comma-joined string of encoded cookies. The constructor rebuilds the
 * map from those strings. add rewrites a domain's stored string after each change, get filters the
 * live cookies that match a URI, and removeAll clears both copies. Each public method is
 * synchronized on the one shared instance.
 */
package com.solvilix.base.http.cookiestore;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.commons.lang.StringUtils;

import okhttp3.HttpUrl;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cookies by domain, kept in the app's preferences (each cookie encoded by SerializableHttpCookie).
 */
public class PersistentCookieStore {

    private static final String COOKIE_PREFS = "CookiePrefsFile";
    private static PersistentCookieStore sInstance;

    private final SharedPreferences prefs;
    /**
     * Keyed by the cookie's own domain, not by the host that set it.
     */
    private final Map<String, List<SBCookie>> cookies = new HashMap<>();

    public static synchronized PersistentCookieStore getIntance(Context context) {
        if (sInstance == null) sInstance = new PersistentCookieStore(context);
        return sInstance;
    }

    private PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        // Each stored entry is one domain; its value is cast to String.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            List<SBCookie> list = new ArrayList<>();
            // Splitting on commas needs encoded cookies without commas, and empty tokens are
            // skipped, so an empty string gives an empty list; a cookie that decodes to null is
            // dropped.
            for (String encoded : StringUtils.split((String) entry.getValue(), ",")) {
                SBCookie cookie = new SerializableHttpCookie().decode(encoded);
                if (cookie != null) list.add(cookie);
            }
            cookies.put(entry.getKey(), list);
        }
    }

    /**
     * Replaces the cookie of the same name, domain and path, whichever host set it; an expired cookie only removes it.
     */
    public synchronized void add(URI uri, SBCookie cookie) {
        List<SBCookie> list = cookies.get(cookie.domain());
        if (list == null) {
            list = new ArrayList<>();
            cookies.put(cookie.domain(), list);
        }
        // This removes the first cookie equal to the new one by SBCookie's equals.
        list.remove(cookie);
        // An expired cookie is not added back, so it only deletes its stored match.
        if (cookie.expiresAt() > System.currentTimeMillis()) list.add(cookie);
        List<String> encoded = new ArrayList<>();
        for (SBCookie item : list) encoded.add(new SerializableHttpCookie().encode(item));
        // The whole list of the domain is re-encoded and saved with apply, which writes
        // asynchronously; an emptied domain stays stored as an empty string.
        prefs.edit().putString(cookie.domain(), StringUtils.join(encoded, ",")).apply();
    }

    /**
     * The live cookies that the uri's host may be sent: those of any host whose domain matches it.
     */
    public synchronized List<SBCookie> get(URI uri) {
        List<SBCookie> result = new ArrayList<>();
        HttpUrl url = HttpUrl.get(uri);
        for (List<SBCookie> list : cookies.values()) {
            for (SBCookie cookie : list) {
                // Expiry is checked again here because stored cookies may have expired since they
                // were added; matches(url) decides whether this URL may be sent the cookie.
                if (cookie.expiresAt() > System.currentTimeMillis() && cookie.getCookie().matches(url)) result.add(cookie);
            }
        }
        return result;
    }

    /**
     * Returns a new list of every stored cookie, expired ones included.
     */
    public synchronized List<SBCookie> getCookies() {
        List<SBCookie> result = new ArrayList<>();
        for (List<SBCookie> list : cookies.values()) result.addAll(list);
        return result;
    }

    /**
     * Clears the map and the whole preferences file.
     */
    public synchronized void removeAll() {
        cookies.clear();
        prefs.edit().clear().apply();
    }
}
