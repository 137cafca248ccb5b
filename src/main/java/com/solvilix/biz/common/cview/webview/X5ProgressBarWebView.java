/*
 * Extends the X5 web view with a horizontal ProgressBar child and a chrome client that drives it.
 * Load progress sets the bar's value and visibility, and each page title received goes to the
 * callback, if one has been set.
 */
package com.solvilix.biz.common.cview.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * X5 WebView with a thin loading bar on top that hands page titles to its callback.
 */
public class X5ProgressBarWebView extends WebView {

    private Callback callback;

    public X5ProgressBarWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The bar is full width and 6 pixels tall, raw pixels rather than dp.
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, 6));
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                // The bar is visible below 100 and gone at 100, so it reappears whenever a later
                // callback reports less than 100.
                progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The callback is read when each title arrives, so it can be set or replaced after
                // construction; with none set, titles are dropped.
                if (callback != null) {
                    callback.onReceivedTitle(title);
                }
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onReceivedTitle(String title);
    }
}
