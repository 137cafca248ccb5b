/*
 * Opens the exam training home from the exam-training IntentFactory when the URL contains the
 * native-app training home address, and otherwise returns false.
 */
package com.solvilix.biz.web.handler2;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.exam.training.sdk.IntentFactory;

import java.util.regex.Pattern;

public class ExamTrainingHomeHandler extends UrlHandler {

    /**
     * Not anchored, so a URL with extra text after this address still matches.
     */
    private final static Pattern homePattern = Pattern.compile("solvilix.native.app://exam/training/home");

    @Override
    public boolean handleUrl(BizActivity bizActivity, String url) {
        boolean handle = false;
        if (homePattern.matcher(url).find()) {
            bizActivity.startActivity(ServiceRegistry.getInstance().get(IntentFactory.class).createIntent(bizActivity));
            handle = true;
        }
        return handle;
    }
}
