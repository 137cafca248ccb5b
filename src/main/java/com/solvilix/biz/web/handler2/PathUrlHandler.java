/*
 * Base for handlers that match only on the URL path. handleUrl accepts only URLs that java.net.URL
 * can parse, takes the path from Uri, and passes it to the subclass's handle method.
 */
package com.solvilix.biz.web.handler2;

import android.net.Uri;

import com.solvilix.biz.common.BizActivity;
import com.tencent.bugly.crashreport.CrashReport;

import java.net.MalformedURLException;
import java.net.URL;

abstract class PathUrlHandler extends UrlHandler {

    /**
     * Receives only the path, without scheme, host, query or fragment, and returns whether it
     * started something.
     */
    abstract boolean handle(BizActivity bizActivity, String path);

    @Override
    public boolean handleUrl(BizActivity bizActivity, String url) {
        boolean handle = false;
        if (isUrl(url)) {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            // A null path is reported and is not passed to handle().
            reportNullPath(url, path);
            handle = path != null && handle(bizActivity, path);
        }
        return handle;
    }

    private void reportNullPath(String url, String path) {
        if (path == null) {
            CrashReport.postCatchedException(new Exception(
                    "url : " + url + " , path is null"));
        }
    }


    /**
     * java.net.URL throws on unknown protocols, so custom-scheme links such as market or
     * native-app URLs return false here.
     */
    private boolean isUrl(String url) {
        try {
            new URL(url);
            return true;
        } catch (MalformedURLException e) {
            return false;
        }
    }
}
