/*
 * Declares the data calls behind the exam plan home, each returning an RxJava 1 Observable that
 * callers subscribe to for the result. Most calls are keyed by a plan id.
 */
package com.solvilix.biz.exam.plan.home.thiz.model

import com.google.gson.JsonElement
import com.solvilix.biz.common.mvp3.UserMvpModel
import com.solvilix.biz.exam.plan.common.api.model.CampDailyTaskWrapper
import com.solvilix.biz.exam.plan.common.api.model.CampUserPlan
import com.solvilix.biz.exam.plan.common.api.model.CheckInUserWrapper
import com.solvilix.biz.exam.plan.common.api.model.CheckinStatus
import com.solvilix.biz.exam.plan.common.api.model.NoticeWrapper
import com.solvilix.biz.exam.plan.common.api.model.TodayWordStatus
import rx.Observable

/**
 * Extends UserMvpModel, so implementations also carry whatever that base contract requires.
 */
interface ExamPlanHomeModel : UserMvpModel {
    fun getTodayWordStatus (): Observable<TodayWordStatus>
    fun getCheckInUser (planId: String): Observable<CheckInUserWrapper>
    fun getCampDailyTask (planId: String, date: String): Observable<CampDailyTaskWrapper>
    /**
     * This is the only write operation here, and it returns the raw JSON response rather than a
     * typed model.
     */
    fun updateWordsFinished (planId: String, wordsFinished: Boolean): Observable<JsonElement>
    fun getNotice (): Observable<NoticeWrapper>
    fun getCheckinStatus(planId: String): Observable<CheckinStatus>
    fun getCampUserPlan (planId: String): Observable<CampUserPlan>
}
