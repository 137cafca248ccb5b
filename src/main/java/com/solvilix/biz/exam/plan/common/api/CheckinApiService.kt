/*
 * Forwards a plan's check-in status lookup and check-in creation straight to a Retrofit-built
 * CheckinApi, returning its observables without passing them through any BaseApiService handler.
 */
package com.solvilix.biz.exam.plan.common.api

import android.content.Context

import com.solvilix.base.http.SBClient
import com.solvilix.biz.common.api.client.BaseApiService

class CheckinApiService private constructor(private val api: CheckinApi) : BaseApiService() {

    /**
     * Fetch checkin status
     */
    fun fetchCheckinStatus(planId: String) = api.fetchCheckinStatus(planId)

    /**
     * Create checkin
     */
    fun createCheckin(planId: String) = api.createCheckin(planId)

    companion object {
        private var instance: CheckinApiService? = null

        @Synchronized
        fun getInstance(context: Context): CheckinApiService {
            // Built once from the V3 client while holding the class lock; later calls reuse it and
            // ignore the context they pass.
            instance ?: CheckinApiService(
                    SBClient.getInstanceV3(context).client.create(CheckinApi::class.java))
                    .also { instance = it }
            return instance as CheckinApiService
        }
    }
}
