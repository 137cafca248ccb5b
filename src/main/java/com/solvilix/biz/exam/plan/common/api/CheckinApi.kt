package com.solvilix.biz.exam.plan.common.api

import com.solvilix.biz.exam.plan.common.api.model.CheckinStatus
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The camp's own check-in of a plan's day: its status, and the check-in itself, which the server
 * grants only once the day's tasks are done.
 */
internal interface CheckinApi {

    @GET("preparation/camp/plans/{plan_id}/checkin/")
    fun fetchCheckinStatus(@Path("plan_id") planId: String): rx.Observable<CheckinStatus>

    @POST("preparation/camp/plans/{plan_id}/checkin/")
    fun createCheckin(@Path("plan_id") planId: String): rx.Observable<CheckinStatus>
}
