/*
 * No-op WebViewListener; returning false from shouldOverrideUrlLoading lets the web view load
 * every URL itself.
 */
package com.solvilix.biz.web.core;

public class EmptyWebViewListener implements IWebView.WebViewListener {
    @Override
    public void onDownloadStart(String url) {

    }

    @Override
    public void onPageStarted(String url) {

    }

    @Override
    public void onPageFinished(String url) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        return false;
    }
}
