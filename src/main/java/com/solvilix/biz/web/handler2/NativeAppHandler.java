/*
 * Turns native-app module URLs into launches of the matching app. handleUrl extracts the module
 * name, and openModule rewrites "sentence" to the words app with a module hint. launchApp then
 * calls this app's home, starts the installed app, or opens its store page. The hint bundle is
 * built only when the current app is the words app.
 */
package com.solvilix.biz.web.handler2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.solvilix.biz.common.BizActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 主站跳转各个app相关处理
 */
public class NativeAppHandler extends UrlHandler {

    /**
     * The trailing "/$" means ".../news/" matches but ".../news" does not, and only the six listed
     * modules are accepted.
     */
    private final Pattern appPattern = Pattern.compile("solvilix.native.app://(words|news|listen|speak|sentence|reader)/$");

    @Override
    public boolean handleUrl(BizActivity activity, String url) {
        boolean handled = true;
        Matcher matcher = appPattern.matcher(url);
        if (matcher.find()) {
            openModule(activity, matcher.group(1));
        } else {
            handled = false;
        }
        return handled;
    }

    private void openModule(BizActivity activity, String module) {
        Bundle bundle = null;
        // For example, "sentence" inside the words app becomes "words" with key_module set to
        // "sentence", and from any other app it becomes "words" with no bundle.
        if (isSentenceModule(module)) {
            module = "words";
            if (isWordsApp(activity)) {
                bundle = new Bundle();
                bundle.putString("key_module", "sentence");
            }
        }

        launchApp(activity, module, bundle);
    }

    private void launchApp(BizActivity activity, String module, Bundle bundle) {
        // The package name is derived from the module, e.g. "news" gives "com.solvilix.news".
        String appID = "com.solvilix." + module;
        // When the target package is this app, home() receives the bundle, which may be null.
        if (TextUtils.equals(appID, activity.getPackageName())) {
            activity.home(bundle);
        } else {
            PackageManager packageManager = activity.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(appID);
            // A null launch intent means the package has no launchable activity here, so its store
            // page opens instead and the bundle is dropped.
            if (intent == null) {
                try {
                    Uri uri = Uri.parse("market://details?id=" + appID);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(it);
                } catch (Exception e) {
                }
            } else {
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                activity.startActivity(intent);
            }
        }
    }

    private boolean isSentenceModule(String module) {
        return "sentence".equals(module);
    }

    private boolean isWordsApp(Context context) {
        String packageName = context.getPackageName();
        String wordsAppId = "com.solvilix.words";
        return wordsAppId.equals(packageName);
    }
}
