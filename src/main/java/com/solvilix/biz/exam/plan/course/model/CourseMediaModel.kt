package com.solvilix.biz.exam.plan.course.model

import android.net.NetworkInfo
import com.google.gson.JsonElement
import com.solvilix.biz.common.mvp3.UserMvpModel
import com.solvilix.biz.exam.plan.common.api.model.MediaCourse
import rx.Observable

/**
 * Data source for the course screen. Network info is nullable, and the presenter reports it as a
 * network error rather than treating it as offline.
 */
interface CourseMediaModel : UserMvpModel {

    /**
     * 获取课程详情
     */
    fun fetchCourse(courseId: String): Observable<MediaCourse>

    /**
     * 上报课程学习进度
     *
     * @param courseId 视频课 id
     * @param elapsedSecond 一次学习消耗的时间
     * @param processSecond 视频已播放时间
     * @param isFinished 是否已完成
     */
    fun fetchProgress(
        courseId: String,
        elapsedSecond: Long,
        processSecond: Long,
        isFinished: Boolean
    ): Observable<JsonElement>

    /**
     * 是否有缓存视频
     */
    fun hasCachedVideo(title: String, suffix: String, logSuffix: String): Boolean

    /**
     * 获取网络情况
     */
    fun getNetworkInfo(): NetworkInfo?
}
