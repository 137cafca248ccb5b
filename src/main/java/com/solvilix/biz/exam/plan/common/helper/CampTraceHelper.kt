/*
 * Builds trace messages for camp and check-in events and uploads them through the exam plan API.
 * Each public method puts its arguments into a TraceLogMessage with a fixed type string and a key
 * map, then passes it to uploadLog. uploadLog writes the JSON to the debug log and subscribes to
 * the upload request.
 */
package com.solvilix.biz.exam.plan.common.helper

import android.content.Context
import android.util.Log
import com.solvilix.base.http.Model
import com.solvilix.biz.base.ktx.bindUntilDestroy
import com.solvilix.biz.base.ktx.subscribeWithHandler
import com.solvilix.biz.common.BizActivity
import com.solvilix.biz.exam.plan.common.api.ExamPlanApiService

object CampTraceHelper {

    fun traceCampEvent(context: Context, event: String, planId: String) {

        // Unlike the two check-in messages, camp_trace carries no value key.
        val message = TraceLogMessage("camp_trace", mapOf(
                "event" to event,
                "plan_id" to planId
        ))

        uploadLog(context, message)
    }

    fun logCheckinShare(context: Context, event: String, value: String, planId: String) {
        val message = TraceLogMessage("camp_checkin_share", mapOf(
                "event" to event,
                "value" to value,
                "plan_id" to planId
        ))

        uploadLog(context, message)
    }

    fun logCheckin(context: Context, event: String, value: String, planId: String) {
        val message = TraceLogMessage("camp_checkin", mapOf(
                "event" to event,
                "value" to value,
                "plan_id" to planId
        ))

        uploadLog(context, message)
    }

    /**
     * The cast throws unless the context is a BizActivity, and the request is bound to that
     * activity through bindUntilDestroy. Success and failure are only written to the debug log.
     */
    private fun uploadLog(context: Context, message: TraceLogMessage) {
        Log.d("CampTraceHelper", Model.toJson(message))
        ExamPlanApiService
                .getInstance(context)
                .uploadTraceLog(message)
                .bindUntilDestroy(context as BizActivity)
                .subscribeWithHandler(
                        onSuccess = {
                            Log.d("CampTraceHelper", "日志上传成功!")
                        },
                        onFailure = {
                            Log.d("CampTraceHelper", "$it")
                        }
                )
    }

}
