/*
 * Fetches a TodayWordStatus by passing the raw fetchWordStats call through BaseApiService's
 * handleResponseObservable, and caches one instance built from SBClient's default client.
 */
package com.solvilix.biz.exam.plan.common.api

import android.content.Context

import com.solvilix.base.http.SBClient
import com.solvilix.biz.common.api.client.BaseApiService
import com.solvilix.biz.exam.plan.common.api.model.TodayWordStatus

/**
 * The constructor is public, unlike the other services here, so getInstance shares one instance
 * but does not stop callers from building others.
 */
class TodayWordApiService(private val mApi: TodayWordApi) : BaseApiService() {

    fun fetchWordStats(): rx.Observable<TodayWordStatus> = handleResponseObservable(mApi.fetchWordStats())

    companion object {
        private var instance: TodayWordApiService? = null

        @Synchronized
        fun getInstance(context: Context): TodayWordApiService {
            instance ?: TodayWordApiService(
                    SBClient.getInstance(context).client.create(TodayWordApi::class.java))
                    .also { instance = it }
            return instance as TodayWordApiService
        }
    }
}
