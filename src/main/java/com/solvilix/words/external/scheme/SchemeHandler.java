/*
 * Base for URL handlers: each keeps the activity it was built for and reports from handleUrl
 * whether it took the URL.
 */
package com.solvilix.words.external.scheme;

import com.solvilix.biz.common.BizActivity;

public abstract class SchemeHandler {
    protected BizActivity activity;

    public SchemeHandler(BizActivity activity) {
        this.activity = activity;
    }

    public abstract boolean handleUrl(String url);
}
