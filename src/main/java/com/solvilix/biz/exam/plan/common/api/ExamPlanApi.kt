/*
 * Declares the exam-preparation HTTP endpoints for Retrofit, each returning an RxJava 1 observable
 * of its response model; ExamPlanApiService holds the instance created from it. The paths have no
 * leading slash, so Retrofit appends them to the client's base URL path rather than replacing that
 * path. The CET paper calls narrow step by step: a plan_id query lists paper sets, a paper_set_id
 * query lists papers, and a paper id in the path returns that paper's sections. Calls that change
 * state use PUT or POST and return a bare JsonElement, because no response model is declared for
 * them.
 */
package com.solvilix.biz.exam.plan.common.api

import com.google.gson.JsonElement
import com.solvilix.biz.exam.plan.common.api.model.CampDailyTaskWrapper
import com.solvilix.biz.exam.plan.common.api.model.CampEntrance
import com.solvilix.biz.exam.plan.common.api.model.CampLiveWrapper
import com.solvilix.biz.exam.plan.common.api.model.CampUserPlan
import com.solvilix.biz.exam.plan.common.api.model.LectureSheetWrapper
import com.solvilix.biz.exam.plan.common.api.model.ListenSection
import com.solvilix.biz.exam.plan.common.api.model.MediaCourse
import com.solvilix.biz.exam.plan.common.api.model.NoticeWrapper
import com.solvilix.biz.exam.plan.common.api.model.PaperListWrapper
import com.solvilix.biz.exam.plan.common.api.model.PaperSectionWrapper
import com.solvilix.biz.exam.plan.common.api.model.PaperSets
import com.solvilix.biz.exam.plan.common.api.model.VideoCourseListWrapper
import com.solvilix.biz.exam.plan.common.api.model.VideoMetaData
import com.solvilix.biz.exam.plan.common.helper.TraceLogMessage

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

internal interface ExamPlanApi {

    /**
     * Get entrance info
     */
    @GET("preparation/camp/enter_user_info/")
    fun fetchEntranceInfo(): rx.Observable<CampEntrance>

    /**
     * Get notice info
     */
    @GET("preparation/notice/notices/new/")
    fun fetchNoticeWrapper(): rx.Observable<NoticeWrapper>

    /**
     * Get Media course
     */
    @GET("preparation/multimedia_course/courses/{id}/")
    fun fetchMediaCourse(@Path("id") id: String): rx.Observable<MediaCourse>

    /**
     * Update media course data
     */
    @PUT("preparation/multimedia_course/courses/{id}/user_course/")
    fun updateCourseStatus(@Path("id") id: String, @Body map: Map<String, Long>): rx.Observable<JsonElement>

    /**
     * Get cet paper sets by plan id
     */
    @GET("preparation/cet_authentic_papers/paper_sets/")
    fun fetchCetPaperSets(@Query("plan_id") planId: String): rx.Observable<PaperSets>

    /**
     * Get paper list by paper set id
     */
    @GET("preparation/cet_authentic_papers/papers/")
    fun fetchCetPaperListWrapper(@Query("paper_set_id") paperSetId: String): rx.Observable<PaperListWrapper>

    /**
     * Get paper section by paper id
     */
    @GET("preparation/cet_authentic_papers/papers/{id}/")
    fun fetchPaperSectionWrapper(@Path("id") id: String): rx.Observable<PaperSectionWrapper>

    /**
     * Get listening section by id
     */
    @GET("preparation/cet_authentic_papers/listening_sections/{id}/")
    fun fetchListeningSection(@Path("id") id: String): rx.Observable<ListenSection>


    /**
     * 获取视频课程列表
     */
    @GET("preparation/cet_authentic_papers/video_courses/")
    fun fetchVideoCourses(@Query("level") level: Int): rx.Observable<VideoCourseListWrapper>

    /**
     * 获取视频课程元信息
     */
    @GET("preparation/cet_authentic_papers/video_courses/{id}/")
    fun fetchVideoMetaData(@Path("id") id: String): rx.Observable<VideoMetaData>

    /**
     * Get user plan
     */
    @GET("preparation/camp/user_plans/{plan_id}/")
    fun fetchCampUserPlan(@Path("plan_id") planId: String): rx.Observable<CampUserPlan>

    /**
     * Get camp daily task list
     */
    @GET("preparation/camp/plans/{plan_id}/userdailytasks/")
    fun fetchCampDailyTask(@Path("plan_id") planId: String, @Query("date") date: String): rx.Observable<CampDailyTaskWrapper>

    /**
     * Update user words learning status
     */
    @PUT("preparation/camp/plans/{plan_id}/userlearnings/words/")
    fun updateUserWordLearning(@Path("plan_id") planId: String, @Body map: Map<String, Boolean>): rx.Observable<JsonElement>

    /**
     * Get lecture sheet
     * @param planId the plan id in camp
     * @return Lecture sheet
     */
    @GET("preparation/camp/plans/{plan_id}/lecture_sheet/")
    fun fetchLectureSheet(@Path("plan_id") planId: String): rx.Observable<LectureSheetWrapper>

    /**
     * The camp's live sessions
     */
    @GET("preparation/camp/lives/")
    fun fetchCampLiveList(): rx.Observable<CampLiveWrapper>

    /**
     * Post Trace log message to server
     */
    @POST("preparation/camp/mobile/log")
    fun uploadTraceLog(@Body traceLogMsg: TraceLogMessage): rx.Observable<JsonElement>
}
