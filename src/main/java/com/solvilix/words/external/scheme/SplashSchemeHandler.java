/*
 * Handles a URL that matches the app's bare scheme by restarting the app at its splash screen in a
 * new task and closing the calling activity.
 */
package com.solvilix.words.external.scheme;

import android.content.Intent;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.words.startup.SplashActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SplashSchemeHandler extends SchemeHandler {
    /**
     * find() with the trailing $ matches any URL that ends with this text. Unescaped dots match
     * any character.
     */
    private static final Pattern SCHEME_PATTERN = Pattern.compile("com.solvilix.words://$");

    public SplashSchemeHandler(BizActivity activity) {
        super(activity);
    }

    @Override
    public boolean handleUrl(String url) {
        boolean handled = false;
        Matcher matcher = SCHEME_PATTERN.matcher(url);
        if (matcher.find()) {
            Intent intent = new Intent(activity, SplashActivity.class);
            // CLEAR_TASK with NEW_TASK makes the splash screen the root of a fresh task, clearing
            // the task's earlier activities.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            activity.finish();
            handled = true;
        }
        return handled;
    }
}
