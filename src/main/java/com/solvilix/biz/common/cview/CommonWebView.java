package com.solvilix.biz.common.cview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The platform WebView, for pages the app renders from its own assets. */
public class CommonWebView extends WebView {

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
