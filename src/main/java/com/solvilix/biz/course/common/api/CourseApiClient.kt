/*
 * Wraps the course endpoints of CourseApi behind one shared client, passing each raw call's
 * observable through handleResponseObservable inherited from BaseApiService.
 */
package com.solvilix.biz.course.common.api

import android.content.Context
import com.google.gson.JsonElement
import com.solvilix.base.http.SBClient
import com.solvilix.biz.common.api.client.BaseApiService
import com.solvilix.biz.course.common.api.model.CourseWrapper
import rx.Observable

class CourseApiClient private constructor(private val api: CourseApi): BaseApiService() {

    companion object {

        private var instance: CourseApiClient? = null

        /**
         * Synchronized so concurrent first calls build only one instance; later calls return it
         * and ignore the context they pass.
         */
        @Synchronized
        fun obtain(context: Context): CourseApiClient {
            if (instance == null) {
                instance = CourseApiClient(SBClient.getInstance(context).client.create(CourseApi::class.java))
            }
            return instance!!
        }
    }

    /**
     * Loads the special course for the given course id, with its sections in the result.
     */
    fun fetchSpecialCourse(courseId: String): Observable<CourseWrapper> {
        return handleResponseObservable(api.fetchSpecialCourseWrapper(courseId))
    }

    /**
     * 更新课程进度
     */
    fun updateLearnStatus(sectionId: String): Observable<JsonElement> {
        return handleResponseObservable(api.updateCourseLearning(sectionId))
    }



}
