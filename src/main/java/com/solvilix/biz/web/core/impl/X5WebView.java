/*
 * Adapts the com.tencent.smtt.sdk WebView to IWebView. The constructor takes over an existing view
 * and installs a WebViewClient and a download listener. These pass page events to the single
 * listener field, which is read at event time, so it can be set or replaced later. Most navigation
 * calls check for a null view first. Settings go through an adapter that turns the interface's int
 * codes into X5 constants, and cookies go through the process-wide CookieManager.
 */
package com.solvilix.biz.web.core.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.solvilix.biz.web.core.IWebView;
import com.solvilix.biz.web.cookie.Cookie;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.List;

public class X5WebView implements IWebView {

    protected WebView webView;

    private ISettings settings;

    /**
     * Receiver of page and download events; while null, those events are dropped.
     */
    protected WebViewListener listener;


    /**
     * container must be an X5 WebView, or the cast throws ClassCastException. The download
     * listener passes on only the URL and drops the other four arguments.
     */
    public X5WebView(View container) {
        webView = (WebView) container;
        webView.setWebViewClient(new WebClient());
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
                if (X5WebView.this.listener != null) {
                    X5WebView.this.listener.onDownloadStart(url);
                }
            }
        });
        this.settings = new WebSettingsAdapter(webView);
    }

    @Override
    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void executeJs(String script) {
        // Runs the script as a javascript: URL, so no result comes back; null or empty scripts are
        // skipped.
        if (webView != null && !TextUtils.isEmpty(script)) {
            webView.loadUrl("javascript:" + script);
        }
    }

    @Override
    public void evaluateJs(String script, JsCallback callback) {
        if (this.webView != null && !TextUtils.isEmpty(script)) {
            // A null callback becomes a null ValueCallback, so the result is discarded; otherwise
            // the result string goes to onResult.
            this.webView.evaluateJavascript(script, callback == null ? null : new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    callback.onResult(s);
                }
            });
        }
    }

    @Override
    public void clearCookies() {
        // The sync manager is created before CookieManager is used, as syncCookies also does.
        CookieSyncManager.createInstance(webView.getContext());
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    public void syncCookies(List<Cookie> cookies) {
        // Null or empty input leaves existing cookies alone. Otherwise all cookies are removed
        // first, so the list replaces rather than adds. Each Cookie's name is the first setCookie
        // argument and its value the second, and sync runs once after the loop.
        if (cookies != null && !cookies.isEmpty()) {
            CookieSyncManager.createInstance(webView.getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            for (int i = 0; i < cookies.size(); i++) {
                Cookie cookie = cookies.get(i);
                cookieManager.setCookie(cookie.name, cookie.value);
            }
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        if (webView != null && object != null && !TextUtils.isEmpty(name)) {
            webView.addJavascriptInterface(object, name);
        }
    }

    @Override
    public void reload() {
        if (webView != null) {
            // Reloads by loading the current URL again; with no URL yet, nothing happens.
            String url = webView.getUrl();
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        }
    }

    @Override
    public String getOriginalUrl() {
        // Empty string only when there is no view; otherwise whatever the view returns.
        return webView == null ? "" : webView.getOriginalUrl();
    }

    @Override
    public String getTitle() {
        return webView == null ? "" : webView.getTitle();
    }

    @Override
    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    @Override
    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    @Override
    public void destroy() {
        try {
            // The view is detached from its parent before destroy, so the layout no longer holds
            // it. Any error is printed and swallowed, so the caller's teardown continues.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public ISettings getSettings() {
        return settings;
    }

    @Override
    public void loadData(String baseUrl, String content, String mimeType, String encoding, String history) {
        // history is passed as the history URL argument of loadDataWithBaseURL.
        webView.loadDataWithBaseURL(baseUrl, content, mimeType, encoding, history);
    }

    @Override
    public View getView() {
        return webView;
    }

    public float getScale() {
        return webView.getScale();
    }

    public int getContentWidth() {
        return webView.getContentWidth();
    }

    public int getContentHeight() {
        return webView.getContentHeight();
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        webView.clearCache(includeDiskFiles);
    }

    public void drawSnapshot(Canvas canvas, boolean inAbsCoord, boolean retContent) {
        // Draws the whole page, not just the visible part, through the X5 extension.
        webView.getX5WebViewExtension().snapshotWholePage(canvas, inAbsCoord, retContent);
    }

    /**
     * With no listener, shouldOverrideUrlLoading returns false and the view loads the URL itself.
     */
    private class WebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // super runs before the listener here, but after it in onPageFinished.
            super.onPageStarted(view, url, favicon);
            if (X5WebView.this.listener != null) {
                X5WebView.this.listener.onPageStarted(url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (X5WebView.this.listener != null) {
                X5WebView.this.listener.onPageFinished(url);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return X5WebView.this.listener != null && X5WebView.this.listener.shouldOverrideUrlLoading(url);
        }
    }

    /**
     * Keeps the view's WebSettings, read once at construction, and the view itself for
     * setSuppressJsAlertView.
     */
    private static class WebSettingsAdapter implements ISettings {
        private WebSettings settings;
        private WebView webView;

        public WebSettingsAdapter(WebView webView) {
            this.settings = webView.getSettings();
            this.webView = webView;
        }

        @Override
        public void setJavaScriptEnabled(boolean flag) {
            settings.setJavaScriptEnabled(flag);
        }

        @Override
        public void setCacheMode(@CacheMode int flag) {
            // Maps -1 to LOAD_DEFAULT, 0 to LOAD_NORMAL, 1 to LOAD_CACHE_ELSE_NETWORK, 2 to
            // LOAD_NO_CACHE and 3 to LOAD_CACHE_ONLY; any other value leaves the mode unchanged.
            // Example: setCacheMode(3) makes loads come only from the cache.
            switch (flag) {
                case -1:
                    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    break;
                case 0:
                    settings.setCacheMode(WebSettings.LOAD_NORMAL);
                    break;
                case 1:
                    settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    break;
                case 2:
                    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                    break;
                case 3:
                    settings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
                    break;
            }
        }

        @Override
        public void setAppCacheEnabled(boolean flag) {
            settings.setAppCacheEnabled(flag);
        }

        @Override
        public void setUserAgent(String userAgent) {
            settings.setUserAgentString(userAgent);
        }

        @Override
        public void setDomStorageEnabled(boolean flag) {
            settings.setDomStorageEnabled(flag);
        }

        @Override
        public String getUserAgent() {
            return settings.getUserAgentString();
        }

        @Override
        public void setAllowFileAccess(boolean allow) {
            settings.setAllowFileAccess(allow);
        }

        @Override
        public void setSavePassword(boolean flag) {
            settings.setSavePassword(flag);
        }

        @Override
        public void setLayoutAlgorithm(int layoutAlgorithm) {
            // 1, 2 and 3 map to NORMAL, SINGLE_COLUMN and NARROW_COLUMNS; case 3 runs on into
            // default, whose break only ends the switch. Other values change nothing.
            switch (layoutAlgorithm) {
                case 1:
                    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                    break;
                case 2:
                    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    break;
                case 3:
                    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                default:
                    break;
            }
        }

        @Override
        public void setDefaultFontSize(int size) {
            settings.setDefaultFontSize(size);
        }

        @Override
        public void setSuppressJsAlertView(boolean suppressView) {
            // Replaces any WebChromeClient already on the view. When suppressView is true, alerts
            // reach super with a null view; the flag is captured per call, so changing it takes
            // another call.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
                    return super.onJsAlert(suppressView ? null : webView, s, s1, jsResult);
                }
            });
        }
    }
}
