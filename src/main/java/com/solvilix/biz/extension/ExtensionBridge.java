/*
 * Lets WebView JavaScript signal a new extension package by posting an ActivityMessage on the
 * event bus.
 */
package com.solvilix.biz.extension;

import android.webkit.JavascriptInterface;

import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.misc.message.ActivityMessage;

public class ExtensionBridge {
    @JavascriptInterface
    public void onNewExtensionPackageAvailable() {
        EventBusUtils.post(new ActivityMessage());
    }
}
