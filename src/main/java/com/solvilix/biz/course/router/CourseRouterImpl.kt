package com.solvilix.biz.course.router

import android.content.Context
import android.content.Intent
import com.solvilix.biz.course.intent.CourseIntentFactory
import com.solvilix.biz.course.special.CourseSpecialActivity
import com.solvilix.biz.course.video.CourseVideoActivity

/**
 * Creates the course screen intents behind the CourseIntentFactory interface.
 */
class CourseRouterImpl : CourseIntentFactory {
    /**
     * Builds the intent that opens [CourseVideoActivity] with the given videos and covers.
     */
    override fun buildMultiIntent(context: Context, video: List<String>, cover: List<String>, title: String, info: String, videoInfoTitle: String): Intent {
        // CourseVideoActivity.buildMultiIntent takes arrays, so both lists are copied with
        // toTypedArray; the title and info strings pass through unchanged.
        return CourseVideoActivity.createIntent(context, video.toTypedArray(), cover.toTypedArray(), title, info, videoInfoTitle)
    }

    /**
     * Builds the intent that opens [CourseSpecialActivity] for the course.
     */
    override fun buildIntent(context: Context, courseId: String): Intent {
        return CourseSpecialActivity.createIntent(context, courseId)
    }

}
