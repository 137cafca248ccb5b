/*
 * Wraps an OkHttp Cookie and delegates its accessors to it. Equality and hashing use only name,
 * domain and path, so two cookies that differ only in value, expiry or flags count as the same
 * cookie. This key matters wherever SBCookie is used in collections.
 */
package com.solvilix.base.http.cookiestore;

import okhttp3.Cookie;

import org.apache.commons.lang.StringUtils;

/**
 * 对 OkHttp Cookie 的包装类, 以 name, domain, path 判断相等
 */
public class SBCookie {

    private Cookie cookie;

    public SBCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    public Cookie getCookie() {
        return cookie;
    }

    public String name() {
        return cookie.name();
    }

    public String domain() {
        return cookie.domain();
    }

    public String path() {
        return cookie.path();
    }

    public String value() {
        return cookie.value();
    }

    public long expiresAt() {
        return cookie.expiresAt();
    }

    public boolean secure() {
        return cookie.secure();
    }

    public boolean httpOnly() {
        return cookie.httpOnly();
    }

    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        if (o != null) {
            if (this == o) {
                isEqual = true;
            } else if (o instanceof SBCookie) {
                SBCookie cookie = (SBCookie) o;
                // Value, expiry, secure and httpOnly are left out on purpose, so a newer cookie
                // with the same key compares equal to the older one.
                isEqual = StringUtils.equals(name(), cookie.name()) && StringUtils.equals(domain(), cookie.domain()) && StringUtils.equals(path(), cookie.path());
            }
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        // The hash is ((17*37 + h(name))*37 + h(domain))*37 + h(path), where a null part counts as
        // 0 and int overflow wraps. It uses the same three fields as equals().
        int hash = 17;
        hash = hashCode(hash, name());
        hash = hashCode(hash, domain());
        hash = hashCode(hash, path());
        return hash;
    }

    private int hashCode(int seed, Object o) {
        int hash = o != null ? o.hashCode() : 0;
        return seed * 37 + hash;
    }
}
