/*
 * Consumes the exact render-finished signal URL so that it is not loaded, and takes no other
 * action.
 */
package com.solvilix.biz.web.handler;

import com.solvilix.biz.web.context.WebHost;

public class RenderFinishListener extends WebViewListenerAdapter {

    protected RenderFinishListener(WebHost host) {
        super(host);
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        return url.equals("learning.native.example://webview/render-finished");
    }
}
