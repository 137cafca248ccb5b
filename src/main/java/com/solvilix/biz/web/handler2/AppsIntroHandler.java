/*
 * Opens the family activity through an explicit intent when the URL path ends in the apps-intro
 * route, and returns false for any other path.
 */
package com.solvilix.biz.web.handler2;

import android.content.Intent;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.misc.activity.SolvilixFamilyActivity;

import java.util.regex.Pattern;

public class AppsIntroHandler extends PathUrlHandler {
    private static final Pattern appsIntroPattern = Pattern.compile("/web/apps-intro$");
    @Override
    public boolean handle(BizActivity bizActivity, String path) {
        boolean handle = false;
        // The $ anchor rejects a trailing slash or any deeper segment.
        if (appsIntroPattern.matcher(path).find()) {
            bizActivity.startActivity(new Intent(bizActivity, SolvilixFamilyActivity.class));
            handle = true;
        }
        return handle;
    }
}
