/*
 * Makes every WebViewListener hook a no-op, and shouldOverrideUrl returns false, so subclasses
 * override only the hooks they need and pass all other URLs through.
 */
package com.solvilix.biz.web.handler;

import com.solvilix.biz.web.context.WebHost;
import com.solvilix.biz.web.core.IWebView;

public class WebViewListenerAdapter extends WebViewListener {

    protected WebViewListenerAdapter(WebHost context) {
        super(context);
    }

    @Override
    public void attachWebView(IWebView webView) {
    }

    @Override
    public void onPageUpdated(String url) {
    }

    @Override
    public void onPageStarted(String url) {
    }

    @Override
    public void onPageFinished(String url) {
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        // False means "not handled", so a subclass that calls super for unknown URLs lets the
        // WebView load them.
        return false;
    }

    @Override
    public void onDestroy() {
    }
}
