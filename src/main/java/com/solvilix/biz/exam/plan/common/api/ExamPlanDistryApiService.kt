/*
 * Fetches a plan's check-in users through BaseApi's handleObservable, using a lazily built
 * singleton. Its Retrofit client is made with its own explicit base URL instead of the V3 client
 * that CheckinApiService and ExamPlanApiService use.
 */
package com.solvilix.biz.exam.plan.common.api

import android.content.Context

import com.solvilix.api.BaseApi
import com.solvilix.base.http.SBClient
import com.solvilix.biz.exam.plan.common.api.model.CheckInUserWrapper

class ExamPlanDistryApiService private constructor(private val mApi: ExamPlanDistryApi) : BaseApi() {

    /**
     * Fetch check-in users of the plan
     */
    fun fetchCheckInUser(planId: String): rx.Observable<CheckInUserWrapper> = handleObservable(mApi.fetchCheckInUserWrapper(planId))

    companion object {
        private var instance: ExamPlanDistryApiService? = null

        @Synchronized
        fun getInstance(context: Context): ExamPlanDistryApiService {
            // The first call fixes this client and base URL; later calls return it whatever
            // context they pass.
            instance ?: ExamPlanDistryApiService(
                    SBClient.getInstance(context, "https://www.wordapp.example/")
                            .client.create(ExamPlanDistryApi::class.java))
                    .also { instance = it }
            return instance as ExamPlanDistryApiService
        }
    }
}
