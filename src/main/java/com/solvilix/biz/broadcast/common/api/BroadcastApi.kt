/*
 * Declares the Retrofit endpoints for live courses, each returning an RxJava Observable of the
 * parsed response model. Paths are relative, so the base URL comes from whichever Retrofit client
 * creates this interface. The plan_id value is sent as a query parameter, while course_id is
 * substituted into the path segment.
 */
package com.solvilix.biz.broadcast.common.api

import com.solvilix.biz.broadcast.common.api.model.BroadcastWrapper
import com.solvilix.biz.broadcast.common.api.model.IMStaffsWrapper
import com.solvilix.biz.broadcast.common.api.model.IMUserSig
import com.solvilix.biz.broadcast.common.api.model.SensitiveWords

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

import rx.Observable

interface BroadcastApi {

    /**
     * 获取直播列表
     */
    @GET("preparation/lc/courses")
    fun fetchBroadcastList(): Observable<BroadcastWrapper>

    /**
     * 获取 IM 的用户签名
     */
    @GET("preparation/lc/im/user_sig")
    fun fetchIMUserSig(@Query("plan_id") planId: String): Observable<IMUserSig>

    /**
     * 获取 IM 专属辅导老师
     */
    @GET("preparation/lc/courses/{course_id}/staffs")
    fun fetchIMStaffs(@Path("course_id") courseId: String): Observable<IMStaffsWrapper>

    /**
     * 获取 敏感词
     */
    @GET("preparation/lc/sensitive_words")
    fun fetchSensitiveWords(): Observable<SensitiveWords>
}
