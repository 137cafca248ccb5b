/*
 * Makes a URL absolute by prefixing SBClient.BASE_WEB_URL after stripping one leading slash. Input
 * that already starts with http or www is returned unchanged.
 */
package com.solvilix.base.http;

import org.apache.commons.lang.StringUtils;

public abstract class HttpUrlBuilder {

    public static String getAbsoluteUrl(String relativeUrl) {
        if (StringUtils.startsWith(relativeUrl, "http") || StringUtils.startsWith(relativeUrl, "https") || StringUtils.startsWith(relativeUrl, "www")) {} 
        else if (StringUtils.startsWith(relativeUrl, "/")) {
            relativeUrl = relativeUrl.substring(1, relativeUrl.length());
            relativeUrl = SBClient.BASE_WEB_URL + relativeUrl;
        } else {
            relativeUrl = SBClient.BASE_WEB_URL + relativeUrl;
        }
        return relativeUrl;
    }
}
