package com.solvilix.biz.web.handler2;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.exam.plan.sdk.ExamPlanNavigator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GuideByVersionHandler extends UrlHandler {

    /**
     * Both groups are greedy, so planId runs to the last "&version=" and version runs to the next
     * "&" or "#", or to the end of the URL.
     */
    private final static Pattern guideByVersionPattern = Pattern.compile("/testprepare/mobile/guide-by-version\\?planId=(.*)&version=([^&#]*)");

    @Override
    public boolean handleUrl(final BizActivity bizActivity, String url) {
        final Matcher matcher = guideByVersionPattern.matcher(url);
        ExamPlanNavigator navigator = ServiceRegistry.getInstance().get(ExamPlanNavigator.class);
        boolean handle = false;

        if (matcher.find()) {
            // Only version 1 is handled, e.g. "?planId=7&version=1" opens plan "7". Other versions
            // return false.
            if (Integer.valueOf(matcher.group(2)) == 1) {
                handle = true;
                bizActivity.startActivity(navigator.createHomeIntent(bizActivity, matcher.group(1)));
            }
        }

        return handle;
    }
}
