package com.solvilix.web;

/** URLs the older screens open. */
public class UrlUtils {

    /** The url with the query params (a=b&c=d) added to its query. */
    public static String append(String url, String params) {
        return url + (url.contains("?") ? "&" : "?") + params;
    }
}
