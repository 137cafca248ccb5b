/*
 * Engine-neutral contract for a web view: navigation, page and JavaScript calls, cookies, cache, a
 * settings facade, and a listener for page events. Callers depend on this interface rather than on
 * one WebView class.
 */
package com.solvilix.biz.web.core;

import android.view.View;

import com.solvilix.biz.web.cookie.Cookie;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;
import java.util.List;

public interface IWebView {
    View getView();

    ISettings getSettings();

    void destroy();

    void goBack();

    boolean canGoBack();

    void loadUrl(String url);

    void loadData(String baseUrl, String content, String mimeType, String encoding, String history);

    void reload();

    String getTitle();

    String getOriginalUrl();

    void addJavascriptInterface(Object object, String name);

    /**
     * In the X5 implementation a non-empty list replaces all existing cookies, while a null or
     * empty list changes nothing.
     */
    void syncCookies(List<Cookie> cookies);

    void clearCookies();

    void clearCache(boolean includeDiskFiles);

    /**
     * executeJs discards any result; evaluateJs delivers it through JsCallback.
     */
    void executeJs(String script);

    void evaluateJs(String script, JsCallback callback);

    void setListener(WebViewListener listener);

    interface WebViewListener {
        boolean shouldOverrideUrlLoading(String url);

        void onPageStarted(String url);

        void onPageFinished(String url);

        void onDownloadStart(String url);
    }

    interface ISettings {

        /**
         * Marks cache-mode ints; the X5 adapter accepts -1 through 3 and ignores other values.
         */
        @Target(ElementType.PARAMETER)
        @interface CacheMode {
        }

        void setJavaScriptEnabled(boolean flag);

        void setCacheMode(@CacheMode int flag);

        void setAppCacheEnabled(boolean flag);

        void setUserAgent(String userAgent);

        void setDomStorageEnabled(boolean flag);

        String getUserAgent();

        void setAllowFileAccess(boolean allow);

        void setSavePassword(boolean flag);

        @Target(ElementType.PARAMETER)
        @interface LayoutAlgorithm {
        }

        /**
         * 设置布局方式
         * 1        NORMAL
         * 2        SINGLE_COLUMN
         * 3        NARROW_COLUMNS
         */
        void setLayoutAlgorithm(@LayoutAlgorithm int layoutAlgorithm);

        void setDefaultFontSize(int size);

        /**
         * In the X5 adapter each call installs a new chrome client on the view.
         */
        void setSuppressJsAlertView(boolean suppress);

    }

    /**
     * 处理js执行后的结果
     */
    interface JsCallback {

        void onResult(String value);

    }
}
