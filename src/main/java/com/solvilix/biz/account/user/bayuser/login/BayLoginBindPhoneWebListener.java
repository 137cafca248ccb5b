/*
 * Web view listener that finishes the hosting activity when a navigation targets the root path
 * "/", and otherwise defers to DefaultWebViewListener.
 */
package com.solvilix.biz.account.user.bayuser.login;

import android.net.Uri;

import com.solvilix.biz.web.context.WebHost;
import com.solvilix.biz.web.handler.DefaultWebViewListener;

/**
 * 访问根路径（/）时关闭当前页面的webListener
 */

public class BayLoginBindPhoneWebListener extends DefaultWebViewListener {

    private WebHost webHost;
    protected BayLoginBindPhoneWebListener(WebHost webHost) {
        super(webHost);
        this.webHost = webHost;
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        boolean preventLoadUrl;
        Uri uri = Uri.parse(url);
        if ("/".equals(uri.getPath())) {
            // 屏蔽/页面
            webHost.getActivity().finish();
            preventLoadUrl = true;
        } else {
            preventLoadUrl = super.shouldOverrideUrl(url);
        }
        return preventLoadUrl;
    }
}
