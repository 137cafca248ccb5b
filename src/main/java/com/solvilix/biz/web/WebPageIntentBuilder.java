/*
 * Builds the Intent that opens SolvilixWebPageActivity, carrying a URL, a handler class name, an
 * optional layout and extra values. Setters store extras directly and return the builder for
 * chaining, and build checks that both the url and handler extras are present.
 */
package com.solvilix.biz.web;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.solvilix.biz.web.activity.SolvilixWebPageActivity;
import com.solvilix.biz.web.handler.WebViewListener;

public class WebPageIntentBuilder {

    private Intent intent;

    public WebPageIntentBuilder(Context context) {
        intent = new Intent(context, SolvilixWebPageActivity.class);
    }

    public WebPageIntentBuilder setHandler(Class<? extends WebViewListener> clazz) {
        // Stored as the canonical name string, which is null for anonymous or local classes, so
        // build then rejects it.
        intent.putExtra("handler", clazz.getCanonicalName());
        return this;
    }

    public WebPageIntentBuilder setLayout(@LayoutRes int layoutRes) {
        intent.putExtra("layout", layoutRes);
        return this;
    }

    public WebPageIntentBuilder putExtra(String key, CharSequence value) {
        intent.putExtra(key, value);
        return this;
    }

    public WebPageIntentBuilder setUrl(@NonNull String url) {
        // An empty URL is skipped without error, so build later throws for a missing url.
        if (!TextUtils.isEmpty(url)) {
            // replace changes every occurrence of bay_is_oinwv=true to bay_is_oinwv=false; other
            // URLs are stored unchanged.
            if (url.contains("bay_is_oinwv=true")) {
                url = url.replace("bay_is_oinwv=true", "bay_is_oinwv=false");
            }
            intent.putExtra("url", url);
        }
        return this;
    }

    public Intent build() {
        // Both checks throw IllegalArgumentException, so a builder needs setUrl with a non-empty
        // URL and setHandler before build.
        if (TextUtils.isEmpty(intent.getStringExtra("url"))) {
            throw new IllegalArgumentException("must specify url");
        }
        if (TextUtils.isEmpty(intent.getStringExtra("handler"))) {
            throw new IllegalArgumentException("must specify handler");
        }
        return intent;
    }
}
