/*
 * Lists the commands the course presenter gives its screen: loading state, showing the course,
 * messages, the cellular warning and playback. CourseVideoViewImpl implements each one on the
 * activity's views.
 */
package com.solvilix.biz.exam.plan.course.view

import com.solvilix.biz.common.mvp3.SBMvpViewContract
import com.solvilix.biz.exam.plan.common.api.model.MediaCourse
import com.solvilix.biz.exam.plan.course.presenter.CourseEventListener
import com.solvilix.ui.cview.indicator.FailureHandler

/**
 * The task's course video: its loading, the course it shows, the player and the cellular warning.
 */
interface CourseView : SBMvpViewContract<CourseEventListener> {

    fun setFailureHandler(handler: FailureHandler)

    fun hideLoading()

    fun showLoadFailure()

    fun showCourse(course: MediaCourse)

    fun showMessage(message: String)

    fun setCellularWarningVisible(visible: Boolean)

    fun showCellularWarning()

    fun playVideo()

    /**
     * title names the downloaded copy to play; needDecrypt is handed through to the player.
     */
    fun playLocalVideo(title: String, needDecrypt: Boolean)

    fun pauseVideo()

    fun isPlaying(): Boolean

    fun onPlayCompleted()

    /**
     * Frees the player; call it when the screen is done with it.
     */
    fun release()
}
