/*
 * Wraps a Retrofit-generated BroadcastApi in one lazily created, process-wide instance. Each
 * getter forwards straight to the matching interface method and returns its Observable unchanged,
 * so no request is made until a caller subscribes.
 */
package com.solvilix.biz.broadcast.common.api

import android.content.Context

import com.solvilix.api.BaseApi
import com.solvilix.base.http.SBClient
import com.solvilix.biz.broadcast.common.api.model.BroadcastWrapper
import com.solvilix.biz.broadcast.common.api.model.IMStaffsWrapper
import com.solvilix.biz.broadcast.common.api.model.IMUserSig
import com.solvilix.biz.broadcast.common.api.model.SensitiveWords

import rx.Observable

/**
 * 公开课 API
 */
class BroadcastApiService private constructor(
    private val api: BroadcastApi
) : BaseApi() {

    companion object {

        private var instance: BroadcastApiService? = null

        /**
         * Synchronized so that two threads arriving together cannot both see null and build
         * separate proxies. The context is used only on the first call and ignored afterwards.
         */
        @Synchronized
        fun getInstance(context: Context): BroadcastApiService {
            var service = instance
            if (service == null) {
                val sbClient = SBClient.getInstanceV3(context)
                val api: BroadcastApi = sbClient.client.create(BroadcastApi::class.java)
                service = BroadcastApiService(api)
            }
            // When an instance already exists, this reassigns the same object.
            instance = service
            return instance as BroadcastApiService
        }
    }

    fun getBroadcastList(): Observable<BroadcastWrapper> {
        return api.fetchBroadcastList()
    }

    fun getUserSig(planId: String): Observable<IMUserSig> {
        return api.fetchIMUserSig(planId)
    }

    fun getIMStaffs(courseId: String): Observable<IMStaffsWrapper> {
        return api.fetchIMStaffs(courseId)
    }

    /**
     * 敏感词
     */
    fun getSensitiveWords(): Observable<SensitiveWords> {
        return api.fetchSensitiveWords()
    }
}
