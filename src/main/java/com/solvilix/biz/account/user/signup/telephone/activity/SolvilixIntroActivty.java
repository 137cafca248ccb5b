/*
 * Screen that shows a web intro page and closes itself when the page navigates to the register
 * link. onCreate sets the layout, wraps the web view, installs a URL listener and only then loads
 * the page.
 */
package com.solvilix.biz.account.user.signup.telephone.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.solvilix.biz.account.user.R2;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.web.core.EmptyWebViewListener;
import com.solvilix.biz.web.core.IWebView;
import com.solvilix.biz.web.core.impl.X5WebView;

public class SolvilixIntroActivty extends BizActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.biz_activity_solvilix_intro);
        IWebView iWebView = new X5WebView(findViewById(R2.id.web_view));
        // The listener is set before loadUrl, so links followed from the page already pass through
        // it.
        iWebView.setListener(new EmptyWebViewListener() {
            @Override
            public boolean shouldOverrideUrlLoading(String url) {
                // 拦截注册链接，关闭介绍页
                if ("vocab.native.app://welcome/intro/register".equals(url)) {
                    SolvilixIntroActivty.this.finish();
                    return true;
                }
                // Any other URL falls back to the default listener behaviour.
                return super.shouldOverrideUrlLoading(url);
            }
        });
        iWebView.loadUrl("https://www.vocab.example/web/mobile/intro");
    }

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(R2.id.toolbar);
    }
}
