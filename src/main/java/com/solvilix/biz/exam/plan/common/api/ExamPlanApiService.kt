package com.solvilix.biz.exam.plan.common.api

import android.content.Context

import com.solvilix.base.http.SBClient
import com.solvilix.biz.common.api.client.BaseApiService
import com.solvilix.biz.exam.plan.common.helper.TraceLogMessage

/**
 * Every method forwards the Retrofit observable unchanged and adds no convert() step, unlike
 * TodayWordApiService and ExamPlanDistryApiService.
 */
class ExamPlanApiService private constructor(private val api: ExamPlanApi) : BaseApiService() {

    /**
     * Get entrance info
     */
    fun fetchEntranceInfo() = api.fetchEntranceInfo()

    /**
     * Get notice info
     */
    fun fetchNoticeWrapper() = api.fetchNoticeWrapper()

    /**
     * Get Media course
     */
    fun fetchMediaCourse(id: String) = api.fetchMediaCourse(id)

    /**
     * Update course
     */
    fun updateCourseStatus(id: String, map: Map<String, Long>) = api.updateCourseStatus(id, map)

    /**
     * Get CET paper sets
     */
    fun fetchCetPaperSets(planId: String) = api.fetchCetPaperSets(planId)

    /**
     * Get CET paper list
     */
    fun fetchCetPaperList(paperSetId: String) = api.fetchCetPaperListWrapper(paperSetId)

    /**
     * Get CET paper section
     */
    fun fetchPaperSection(paperId: String) = api.fetchPaperSectionWrapper(paperId)

    /**
     * Get cet listening section
     */
    fun fetchListeningSection(sectionId: String) = api.fetchListeningSection(sectionId)

    /**
     * 获取视频课程列表
     */
    fun fetchVideoCourses(level: Int) = api.fetchVideoCourses(level)

    /**
     * 获取视频课程元信息
     */
    fun fetchVideoMetaData(id: String) = api.fetchVideoMetaData(id)

    /**
     * Get camp user plan
     */
    fun fetchCampUserPlan(planId: String) = api.fetchCampUserPlan(planId)

    /**
     * Get camp daily task
     */
    fun fetchCampDailyTask(planId: String, date: String) = api.fetchCampDailyTask(planId, date)

    /**
     * Update user words learnings
     */
    fun updateUserWordLearning(planId: String, map: Map<String, Boolean>) =
            api.updateUserWordLearning(planId, map)

    /**
     * Get lecture sheet
     */
    fun fetchLectureSheet(planId: String) = api.fetchLectureSheet(planId)

    /**
     * Get the camp's live sessions
     */
    fun fetchCampLiveList() = api.fetchCampLiveList()

    /**
     * Uploading trace log message
     */
    fun uploadTraceLog(traceLogMsg: TraceLogMessage) = api.uploadTraceLog(traceLogMsg)

    companion object {
        private var instance: ExamPlanApiService? = null

        // The companion-level lock keeps concurrent first calls from creating two ExamPlanApi
        // clients.
        @Synchronized
        fun getInstance(context: Context): ExamPlanApiService {
            // The result of this expression is discarded. The instance is built only when the
            // cached one is null, and the also block stores it.
            instance ?: ExamPlanApiService(
                    SBClient.getInstanceV3(context).client.create(ExamPlanApi::class.java))
                    .also { instance = it }
            // Cannot fail, because the line above leaves instance non-null.
            return instance as ExamPlanApiService
        }
    }
}
