package com.solvilix.biz.exam.plan.common.api

import com.solvilix.base.http.SBResponse
import com.solvilix.biz.exam.plan.common.api.model.CheckInUserWrapper
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The plan's users who checked in today, from the distribution host.
 */
internal interface ExamPlanDistryApi {

    @GET("api/v1/preparation/camp/plans/{plan_id}/checkin_users/")
    fun fetchCheckInUserWrapper(@Path("plan_id") planId: String): rx.Observable<SBResponse<CheckInUserWrapper>>
}
