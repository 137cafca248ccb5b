package com.solvilix.biz.exam.plan.common.api

import com.solvilix.base.http.SBResponse
import com.solvilix.biz.exam.plan.common.api.model.TodayWordStatus
import retrofit2.http.GET

/**
 * Today's word task of the words app: the words to learn today and those passed.
 */
interface TodayWordApi {

    @GET("api/v1/bdc/stats/today/")
    fun fetchWordStats(): rx.Observable<SBResponse<TodayWordStatus>>
}
