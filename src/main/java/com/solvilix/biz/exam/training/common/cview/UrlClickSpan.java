package com.solvilix.biz.exam.training.common.cview;

import android.text.style.ClickableSpan;
import android.view.View;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.WebUrlRouter;

/**
 * A link in a text that opens its url the way the app routes links: natively where a handler
 * claims it, else in the web page.
 */
public class UrlClickSpan extends ClickableSpan {

    private final BizActivity activity;
    private final String url;

    public UrlClickSpan(BizActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        WebUrlRouter.handleUrl(activity, url);
    }
}
