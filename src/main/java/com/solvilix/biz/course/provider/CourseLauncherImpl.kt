/*
 * Exposes course screens through a router-registered launcher: each method builds the target
 * activity's intent with that activity's own createIntent factory and starts it on the given
 * context.
 */
package com.solvilix.biz.course.provider

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.solvilix.biz.course.special.CourseSpecialActivity
import com.solvilix.biz.course.video.CourseVideoActivity
import com.solvilix.router.course.CourseLauncher

/**
 * desc: 课程服务的具体实现
 */
@Route(path = "/course/launcher")
class CourseLauncherImpl : CourseLauncher {
    /**
     * Does nothing, so callers need no setup before launching screens.
     */
    override fun init(context: Context?) {

    }


    override fun startCourseVideoActivity(context: Context, videoUrls: Array<String?>, coverUrls: Array<String?>, videoTitle: String, videoIntro: String, videoIntroTitle: String) {
        context.startActivity(CourseVideoActivity.createIntent(context, videoUrls, coverUrls, videoTitle, videoIntro, videoIntroTitle))
    }

    override fun startCourseSpecialActivity(context: Context, courseId: String) {
        context.startActivity(CourseSpecialActivity.createIntent(context, courseId))
    }

}
