/*
 * Receives intents carrying a URI and passes the URI, as a string, to each scheme handler in list
 * order. It stops at the first handler that accepts it. If no handler accepts it, or the intent
 * has no data, the activity finishes itself.
 */
package com.solvilix.words.external;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.words.external.scheme.SchemeHandler;
import com.solvilix.words.external.scheme.SplashSchemeHandler;

import java.util.ArrayList;
import java.util.List;

public class SchemeFilterActivity extends BizActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<SchemeHandler> handlers = new ArrayList<>();
        handlers.add(new SplashSchemeHandler(this));
        Intent launchIntent = getIntent();
        boolean handled = false;
        Uri uri = launchIntent.getData();
        if (uri != null) {
            String url = uri.toString();
            for (SchemeHandler handler : handlers) {
                if (handler.handleUrl(url)) {
                    handled = true;
                    break;
                }
            }
        }
        // When a handler accepts the URL, finishing is left to that handler, as the splash handler
        // does.
        if (!handled) {
            finish();
        }

    }
}
