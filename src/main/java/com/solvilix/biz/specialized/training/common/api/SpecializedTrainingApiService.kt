/*
 * Wraps the Retrofit API behind a lazily built process-wide singleton. The first getInstance call
 * builds the API from the shared SBClient and caches the service. Later calls return that cached
 * service and ignore their context. Most methods pass their arguments straight through. The two
 * section-list methods also fix the page size at 10.
 */
package com.solvilix.biz.specialized.training.common.api

import android.content.Context
import com.google.gson.JsonElement
import com.solvilix.base.http.SBClient
import com.solvilix.biz.common.api.client.BaseApiService
import com.solvilix.biz.specialized.training.common.api.model.DailyPartWrapper
import com.solvilix.biz.specialized.training.common.api.model.MistakePartWrapper
import com.solvilix.biz.specialized.training.common.api.model.MistakeSectionDetail
import com.solvilix.biz.specialized.training.common.api.model.MistakeSectionWrapper
import com.solvilix.biz.specialized.training.common.api.model.ReviewPartWrapper
import com.solvilix.biz.specialized.training.common.api.model.ReviewSectionWrapper
import com.solvilix.biz.specialized.training.common.api.model.TrainingSection
import com.solvilix.biz.specialized.training.common.api.model.UserUploadData
import com.solvilix.biz.specialized.training.common.helper.TraceLogMessage
import rx.Observable

/**
 * The constructor is private, so getInstance is the only way to get an instance.
 */
class SpecializedTrainingApiService private constructor(private var api: SpecializedTrainingApi) : BaseApiService() {


    companion object {

        /**
         * Stays null until the first getInstance call and is never cleared afterwards.
         */
        private var instance: SpecializedTrainingApiService? = null

        @Synchronized
        fun getInstance(context: Context): SpecializedTrainingApiService {
            var service = instance
            // Only this first call reads the context, to get the SBClient and create the API.
            if (service == null) {
                val client = SBClient.getInstanceV3(context).getClient()
                val api = client.create(SpecializedTrainingApi::class.java)
                service = SpecializedTrainingApiService(api)
            }
            // Runs on every call and rewrites the same cached value once it exists, so the cast
            // below cannot fail.
            instance = service
            return instance as SpecializedTrainingApiService
        }
    }

    fun fetchDailyPart(): Observable<DailyPartWrapper> {
        return api.fetchDailyWrapper()
    }

    fun fetchMistakePart(): Observable<MistakePartWrapper> {
        return api.fetchMistakeWrapper()
    }

    fun fetchTrainingSection(sectionId: String): Observable<TrainingSection> {
        return api.fetchTrainingSection(sectionId)
    }

    /**
     * Asks for 10 items per page, so page 2 covers items 11 to 20 if the server pages in that way.
     */
    fun fetchMistakeSections(sectionId: Int, page: Int): Observable<MistakeSectionWrapper> {
        return api.fetchMistakeSectionWrapper(sectionId, 10, page)
    }

    fun fetchMistakeSectionDetail(sectionId: String): Observable<MistakeSectionDetail> {
        return api.fetchMistakeSectionDetail(sectionId)
    }

    fun uploadTrainingQuestion(questionId: String, body: UserUploadData): Observable<JsonElement> {
        return api.uploadTrainingQuestion(questionId, body)
    }

    fun uploadTraceLog(traceLogMsg: TraceLogMessage): Observable<JsonElement> {
        return api.uploadTraceLog(traceLogMsg)
    }

    fun fetchReviewPart(): Observable<ReviewPartWrapper> {
        return api.fetchReviewWrapper()
    }

    /**
     * Uses the same fixed page size of 10 as fetchMistakeSections.
     */
    fun fetchReviewSections(sectionId: Int, page: Int): Observable<ReviewSectionWrapper> {
        return api.fetchReviewSectionWrapper(sectionId, 10, page)
    }
}
