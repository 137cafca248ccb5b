package com.solvilix.biz.exam.plan.course.presenter

import com.solvilix.tools.mvp.Marker

/**
 * Callbacks from the course view into the presenter, implemented by
 * CoursePresenter.ViewEventListener.
 */
interface CourseEventListener : Marker {

    /**
     * 视频选择变化
     */
    fun onVideoSelected(title: String)

    /**
     * 是否是 wifi 情况
     */
    fun isWifiConnected(): Boolean

    /**
     * 更新观看进度
     *
     * @param processSecond 进度时间
     * @param isFinished 是否已完成
     * @param isPlayCompleted 是否播放完成
     */
    fun updateProgress(processSecond: Long, isFinished: Boolean, isPlayCompleted: Boolean)
}
