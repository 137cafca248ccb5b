/*
 * Opens the specialized training home when the URL contains the native-app training home address
 * and a TrainingLauncher is registered.
 */
package com.solvilix.biz.web.handler2;

import android.content.Intent;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.specialized.training.launcher.TrainingLauncher;

import java.util.regex.Pattern;

/**
 * 专项能力相关处理
 */

public class SpecializedTrainingHandler extends UrlHandler {

    /**
     * The trailing slash is required, so ".../home" without it does not match.
     */
    private static final Pattern homePattern = Pattern.compile("solvilix.native.app://specialized_training/home/");

    @Override
    public boolean handleUrl(BizActivity bizActivity, String url) {
        boolean  handle = false;
        if (homePattern.matcher(url).find()) {
            ServiceRegistry registry = ServiceRegistry.getInstance();
            TrainingLauncher launcher = registry.get(TrainingLauncher.class);
            // With no launcher registered, nothing starts and the URL is reported as not handled.
            if (launcher != null) {
                Intent intent = launcher.createIntent(bizActivity);
                bizActivity.startActivity(intent);
                handle = true;
            }
        }
        return handle;
    }
}
