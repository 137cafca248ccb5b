/*
 * Routes URL paths handed over by PathUrlHandler to the academy screen. A path ending in the
 * user-courses route opens it on "user/courses", and a path ending in the courses route opens it
 * on "courses". Any other path returns false.
 */
package com.solvilix.biz.web.handler2;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.misc.activity.SolvilixAcademyActivity;

import java.util.regex.Pattern;

public class AcademyCoursesHandler extends PathUrlHandler {
    private static final Pattern userCoursesPattern = Pattern.compile("/academy/mobile/user/courses$");
    private static final Pattern coursesPattern = Pattern.compile("/academy/mobile/courses$");


    @Override
    boolean handle(BizActivity bizActivity, String path) {
        boolean handle = true;
        // Both patterns end with $, so "/academy/mobile/courses/" with a trailing slash is not
        // taken.
        if (userCoursesPattern.matcher(path).find()) {
            bizActivity.startActivity(SolvilixAcademyActivity.createIntent(bizActivity, "user/courses"));
        } else if (coursesPattern.matcher(path).find()) {
            bizActivity.startActivity(SolvilixAcademyActivity.createIntent(bizActivity, "courses"));
        } else {
            handle = false;
        }
        return handle;
    }
}
