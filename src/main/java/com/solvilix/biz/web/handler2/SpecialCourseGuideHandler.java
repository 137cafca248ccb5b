/*
 * Opens the course guide screen from CourseIntentFactory, passing the captured id, when the URL
 * carries the guide-page route with a courseId parameter. Otherwise it returns false.
 */
package com.solvilix.biz.web.handler2;

import android.content.Intent;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.course.intent.CourseIntentFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * 专项课程-网课引导页
 */
public class SpecialCourseGuideHandler extends UrlHandler {
    /**
     * The group stops at the next query parameter or fragment, e.g. "?courseId=12&x=1" gives "12".
     */
    private final static Pattern guidePattern = Pattern.compile("/testprepare/mobile/special-course/guide-page\\?courseId=([^&#]*)");

    @Override
    public boolean handleUrl(final BizActivity activity, String url) {
        final Matcher matcher = guidePattern.matcher(url);
        boolean handle = false;
        if (matcher.find()) {
            // handle is set before the factory lookup, and an empty value such as "courseId=&x=1"
            // still matches and passes "" to buildIntent.
            handle = true;
            CourseIntentFactory intentFactory = ServiceRegistry.getInstance().get(CourseIntentFactory.class);
            Intent intent = intentFactory.buildIntent(activity, matcher.group(1));
            activity.startActivity(intent);
        }
        return handle;
    }
}
