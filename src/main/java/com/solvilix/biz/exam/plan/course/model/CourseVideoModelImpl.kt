/*
 * Supplies the course screen's data from three sources. Fetching the course and sending watch
 * progress both go through ExamPlanApiService.getInstance(context). Whether a downloaded copy
 * exists is asked of DownloadFileHelper by title alone. The current network comes from the system
 * ConnectivityManager. The class keeps no state of its own beyond the context, so each call stands
 * on its own.
 */
package com.solvilix.biz.exam.plan.course.model

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.google.gson.JsonElement
import com.solvilix.biz.common.mvp3.SBMvpModel
import com.solvilix.biz.exam.plan.common.api.ExamPlanApiService
import com.solvilix.biz.exam.plan.common.api.model.MediaCourse
import com.solvilix.biz.exam.plan.download.DownloadFileHelper
import rx.Observable

class CourseVideoModelImpl(context: Context) : SBMvpModel(context), CourseMediaModel {

    override fun fetchCourse(courseId: String): Observable<MediaCourse> =
            ExamPlanApiService.getInstance(context).fetchMediaCourse(courseId)

    /** The watch report: time spent since the last report, the position reached, finished or not. */
    override fun fetchProgress(courseId: String, elapsedSecond: Long, processSecond: Long, isFinished: Boolean): Observable<JsonElement> =
            ExamPlanApiService.getInstance(context).updateCourseStatus(courseId, mapOf(
                    "elapsed_second" to elapsedSecond,
                    "process" to processSecond,
                    "status" to if (isFinished) 1L else 0L))

    /** A copy downloaded by the plan's download screen (its own config names). */
    override fun hasCachedVideo(title: String, suffix: String, logSuffix: String): Boolean =
            DownloadFileHelper.hasLocalFile(context, title)

    /**
     * Returns null when the device has no active default network, so a null result means the
     * device is offline.
     */
    override fun getNetworkInfo(): NetworkInfo? =
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
}
