/*
 * Implements the home model by forwarding each call to an API service singleton built from the
 * application context in AppContextHolder, not the constructor's context. getTodayWordStatus is
 * the one method with logic. When a GroupEntryProvider is registered, it zips the server word
 * stats with the provider's two local counts and writes those counts into the status. The merged
 * status is kept only if both counts are positive; otherwise the server stats are requested again.
 */
package com.solvilix.biz.exam.plan.home.thiz.model

import android.content.Context
import com.google.gson.JsonElement
import com.solvilix.base.android.AppContextHolder
import com.solvilix.bay.lib.core.ServiceRegistry
import com.solvilix.biz.common.mvp3.SBMvpModel
import com.solvilix.biz.exam.plan.common.api.CheckinApiService
import com.solvilix.biz.exam.plan.common.api.ExamPlanApiService
import com.solvilix.biz.exam.plan.common.api.ExamPlanDistryApiService
import com.solvilix.biz.exam.plan.common.api.TodayWordApiService
import com.solvilix.biz.exam.plan.common.api.model.CampDailyTaskWrapper
import com.solvilix.biz.exam.plan.common.api.model.CampUserPlan
import com.solvilix.biz.exam.plan.common.api.model.CheckInUserWrapper
import com.solvilix.biz.exam.plan.common.api.model.CheckinStatus
import com.solvilix.biz.exam.plan.common.api.model.NoticeWrapper
import com.solvilix.biz.exam.plan.common.api.model.TodayWordStatus
import com.solvilix.biz.launcher.GroupEntryProvider
import rx.Observable
import rx.functions.Func1
import rx.functions.Func3

class ExamPlanHomeModelImpl(context: Context?) : SBMvpModel(context), ExamPlanHomeModel {

    override fun updateWordsFinished(planId: String, wordsFinished: Boolean): Observable<JsonElement> {
        // The flag is sent as a one-entry map under the key words_finished.
        return ExamPlanApiService.getInstance(AppContextHolder.get()).updateUserWordLearning(planId, mapOf("words_finished" to wordsFinished))
    }

    override fun getCheckInUser(planId: String): Observable<CheckInUserWrapper> {
        return ExamPlanDistryApiService.getInstance(AppContextHolder.get()).fetchCheckInUser(planId)
    }
    override fun getCheckinStatus(planId: String): Observable<CheckinStatus> {
        return CheckinApiService.getInstance(AppContextHolder.get()).fetchCheckinStatus(planId)
    }

    override fun getTodayWordStatus(): Observable<TodayWordStatus> {
        // A null lookup means no provider is registered, which selects the server-only branch.
        val provider = ServiceRegistry.getInstance().get(GroupEntryProvider::class.java)
        return if (provider != null) {
            // Both local counts are read once, when this method runs, because Observable.just
            // receives already-evaluated values. zip then pairs each server emission with those
            // fixed counts.
            Observable.zip(TodayWordApiService.getInstance(AppContextHolder.get()).fetchWordStats(),
                            Observable.just(provider.getNumToday(AppContextHolder.get())),
                            Observable.just(provider.getNumPassed(AppContextHolder.get())),
                            StatusZipper)
                            .flatMap(TodayWordStatusFilter)
        } else {
            TodayWordApiService.getInstance(AppContextHolder.get()).fetchWordStats()
        }
    }

    override fun getCampUserPlan(planId: String): Observable<CampUserPlan> =ExamPlanApiService.getInstance(AppContextHolder.get()).fetchCampUserPlan(planId)
    override fun getCampDailyTask(planId: String, date: String): Observable<CampDailyTaskWrapper> =ExamPlanApiService.getInstance(AppContextHolder.get()).fetchCampDailyTask(planId, date)
    override fun getNotice(): Observable<NoticeWrapper> = ExamPlanApiService.getInstance(AppContextHolder.get()).fetchNoticeWrapper()

    // Merges the locally known word counts into the server status.
    private object StatusZipper : Func3<TodayWordStatus, Int, Int, TodayWordStatus> {
        // Mutates the server object in place and returns it, so the emitted status carries the
        // local counts.
        override fun call(status: TodayWordStatus, numToday: Int, numPassed: Int): TodayWordStatus {
            status.numToday = numToday
            status.numPassed = numPassed
            return status
        }
    }

    // Falls back to the server status when the counts are not both positive.
    private object TodayWordStatusFilter : Func1<TodayWordStatus, Observable<TodayWordStatus>> {
        override fun call(status: TodayWordStatus): Observable<TodayWordStatus> {
            // With numToday 20 and numPassed 0, the merged status is dropped and a second fetch is
            // made. The local counts are then lost.
            return if (status.numToday > 0 && status.numPassed > 0) {
                Observable.just(status)
            } else {
                TodayWordApiService.getInstance(AppContextHolder.get()).fetchWordStats()
            }
        }

    }
}
