/*
 * Once the web view is attached, an ExtensionBridge is exposed to page JavaScript under the name
 * onNewExtensionPackageAvailableListener. No other event is handled.
 */
package com.solvilix.biz.web.handler;

import com.solvilix.biz.extension.ExtensionBridge;
import com.solvilix.biz.web.context.WebHost;
import com.solvilix.biz.web.core.IWebView;

public class ExtensionPackageListener extends WebViewListenerAdapter {

    protected ExtensionPackageListener(WebHost host) {
        super(host);
    }

    @Override
    public void attachWebView(IWebView webView) {
        webView.addJavascriptInterface(new ExtensionBridge(), "onNewExtensionPackageAvailableListener");
    }
}
