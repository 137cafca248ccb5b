/*
 * Hands every intercepted URL to WebUrlRouter together with the host activity, and consumes the
 * URL whenever the router reports it handled it. The host must be a BizActivity.
 */
package com.solvilix.biz.web.handler;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.WebUrlRouter;
import com.solvilix.biz.web.context.WebHost;

public class NativeListener extends WebViewListenerAdapter {

    private BizActivity activity;

    protected NativeListener(WebHost host) {
        super(host);
        activity = (BizActivity) host.getActivity();
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        return WebUrlRouter.handleUrl(activity, url, true);
    }
}
