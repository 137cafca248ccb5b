/*
 * Base class for the WebView hooks: each listener gets the host WebHost at construction and then
 * receives the attached WebView, URL override checks, page start, update and finish events, and
 * destroy.
 */
package com.solvilix.biz.web.handler;

import com.solvilix.biz.web.context.WebHost;
import com.solvilix.biz.web.core.IWebView;

public abstract class WebViewListener {

    protected final WebHost context;

    protected WebViewListener(WebHost context) {
        this.context = context;
    }

    public abstract void onDestroy();

    public abstract void attachWebView(IWebView webView);

    /**
     * Returns true when the listener consumed the URL and the WebView should not load it.
     */
    public abstract boolean shouldOverrideUrl(String url);

    public abstract void onPageStarted(String url);

    public abstract void onPageUpdated(String url);

    public abstract void onPageFinished(String url);
}
