/*
 * ARouter provider interface (an IProvider) for opening course screens: a video screen built from
 * video and share URL arrays, a redirect entrance, an app token and an id, and a special-course
 * screen opened from a source string.
 */
package com.solvilix.router.course;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface CourseLauncher extends IProvider {

    String COURSE_LAUNCHER = "/course/launcher";


    void startCourseVideoActivity(
            Context context,
            String[] videoUrls,
            String[] shareUrls,
            String redirectEntrance,
            String appToken,
            String id
    );


    void startCourseSpecialActivity(
            Context context,
            String source
    );
}
