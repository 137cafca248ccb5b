package com.solvilix.web;

/** URLs the older screens open. */
public class UrlUtils {

    /** The url with the query params (a=b&c=d) added to its query. */
    public static String append(String url, String params) {
        return url + (url.contains("?") ? "&" : "?") + params;
    }

    /** The url resolved against base: an absolute url as it is, a path under base's host. */
    public static String buildUrl(String url, String base) {
        return java.net.URI.create(base).resolve(url).toString();
    }
}
