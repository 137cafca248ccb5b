/*
 * Declares the HTTP endpoints for specialized training as a Retrofit interface, each returning an
 * RxJava 1 Observable. The paths are relative, so they resolve against whatever base URL the
 * client that creates this interface was built with. Fetch calls map their responses onto model
 * classes, while the two uploads return raw JSON.
 */
package com.solvilix.biz.specialized.training.common.api

import com.google.gson.JsonElement
import com.solvilix.biz.specialized.training.common.api.model.DailyPartWrapper
import com.solvilix.biz.specialized.training.common.api.model.MistakePartWrapper
import com.solvilix.biz.specialized.training.common.api.model.MistakeSectionDetail
import com.solvilix.biz.specialized.training.common.api.model.MistakeSectionWrapper
import com.solvilix.biz.specialized.training.common.api.model.ReviewPartWrapper
import com.solvilix.biz.specialized.training.common.api.model.ReviewSectionWrapper
import com.solvilix.biz.specialized.training.common.api.model.TrainingSection
import com.solvilix.biz.specialized.training.common.api.model.UserUploadData
import com.solvilix.biz.specialized.training.common.helper.TraceLogMessage
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

/**
 * Every call only builds an Observable, and the request is made when that Observable is
 * subscribed.
 */
interface SpecializedTrainingApi {

    @GET("preparation/specialized_training/daily_task")
    fun fetchDailyWrapper(): Observable<DailyPartWrapper>

    @GET("preparation/specialized_training/wrong")
    fun fetchMistakeWrapper(): Observable<MistakePartWrapper>

    @GET("preparation/specialized_training/sections/{section_id}")
    fun fetchTrainingSection(@Path("section_id") sectionId: String): Observable<TrainingSection>

    /**
     * The parameter named sessionId is sent as the section_type query value; ipp and page are sent
     * as given.
     */
    @GET("preparation/specialized_training/wrong/sections")
    fun fetchMistakeSectionWrapper(
        @Query("section_type") sessionId: Int,
        @Query("ipp") ipp: Int,
        @Query("page") page: Int
    ): Observable<MistakeSectionWrapper>

    @GET("preparation/specialized_training/wrong/sections/{section_id}")
    fun fetchMistakeSectionDetail(@Path("section_id") sectionId: String): Observable<MistakeSectionDetail>

    /**
     * Posts a UserUploadData as the request body to the question_id path, and the reply is left as
     * an untyped JsonElement.
     */
    @POST("preparation/specialized_training/questions/{question_id}")
    fun uploadTrainingQuestion(
        @Path("question_id") questionId: String,
        @Body body: UserUploadData
    ): Observable<JsonElement>

    /**
     * This path sits outside the specialized_training prefix that the other endpoints share.
     */
    @POST("preparation/camp/mobile/log")
    fun uploadTraceLog(
        @Body traceLogMsg: TraceLogMessage
    ): Observable<JsonElement>

    @GET("preparation/specialized_training/record")
    fun fetchReviewWrapper(): Observable<ReviewPartWrapper>

    /**
     * Has the same query shape as fetchMistakeSectionWrapper, but here the parameter is named
     * sectionId.
     */
    @GET("preparation/specialized_training/record/sections")
    fun fetchReviewSectionWrapper(
        @Query("section_type") sectionId: Int,
        @Query("ipp") ipp: Int,
        @Query("page") page: Int
    ): Observable<ReviewSectionWrapper>


}
