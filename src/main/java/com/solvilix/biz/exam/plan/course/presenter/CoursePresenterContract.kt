/*
 * Adds playback control to the shared presenter contract, letting callers ask whether the course
 * video is playing and pause it.
 */
package com.solvilix.biz.exam.plan.course.presenter

import com.solvilix.biz.common.mvp3.PresenterContract
import com.solvilix.biz.exam.plan.course.model.CourseMediaModel
import com.solvilix.biz.exam.plan.course.view.CourseView

interface CoursePresenterContract : PresenterContract<CourseMediaModel, CourseView> {

    /**
     * 是否在播放中
     */
    fun isPlaying(): Boolean

    /**
     * 暂停播放
     */
    fun pausePlayback()
}
