/*
 * Builds trace log messages for training events and for per-question answer data, writes each to
 * the debug log as JSON and uploads it through the training API service. Both public methods go
 * through sendTraceLog, which needs the passed context to be a BizActivity because the upload is
 * bound to that activity's lifetime.
 */
package com.solvilix.biz.specialized.training.common.helper

import android.content.Context
import android.util.Log
import com.solvilix.base.http.Model
import com.solvilix.biz.base.ktx.bindUntilDestroy
import com.solvilix.biz.base.ktx.subscribeWithHandler
import com.solvilix.biz.common.BizActivity
import com.solvilix.biz.specialized.training.common.api.SpecializedTrainingApiService
import java.text.DecimalFormat

/**
 * 上报日志
 */
object TrainingTraceHelper {

    /**
     * 行为事件
     */
    fun traceEvent(context: Context, event: String, value: String, trainingId: String) {
        val logMessage = TraceLogMessage(
                "sp_training_trace_mobile",
                mapOf(
                        "event" to event,
                        "value" to value,
                        "training_id" to trainingId
                )
        )
        sendTraceLog(context, logMessage)
    }

    /**
     * 用户答题数据
     * question_id 题目id
     * choice_id 选项id
     * answer 答案
     * score 分数
     * time 用时(秒)
     * suspend_time 暂停时长(秒)
     * suspend_freq 暂停次数
     */
    fun traceUserQuestion(context: Context,
                          questionId: String, choiceId: String, answer: String,
                          score: String, time: Long, suspendTime: Long, suspendFreq: Int) {
        val logMessage = TraceLogMessage(
                "sp_training_user_question_mobile",
                mapOf(
                        "question_id" to questionId,
                        "choice_id" to choiceId,
                        "answer" to answer,
                        "score" to score,
                        "time" to formatSeconds((time / 1000.0)),
                        "suspend_time" to formatSeconds((suspendTime / 1000.0)),
                        "suspend_freq" to suspendFreq
                )
        )
        sendTraceLog(context, logMessage)
    }

    private fun formatSeconds(seconds: Double): String {
        // The pattern keeps at least one integer digit and exactly three fractional digits, so
        // 0.25 formats as "0.250"; the decimal separator follows the default locale.
        val decimalFormat = DecimalFormat("######0.000")
        return decimalFormat.format(seconds)
    }

    private fun sendTraceLog(context: Context, message: TraceLogMessage) {
        Log.d("TrainingTraceHelper", Model.toJson(message))
        val observable = SpecializedTrainingApiService.getInstance(context).uploadTraceLog(message)
        // Any other context type fails this cast with ClassCastException; the subscription ends
        // when the activity is destroyed, and an upload failure is only logged here.
        observable.bindUntilDestroy(context as BizActivity).subscribeWithHandler(onSuccess = {
            Log.d("TrainingTraceHelper", "日志上传成功!")
        }, onFailure = { e ->
            Log.d("TrainingTraceHelper", e.toString())
        })
    }

}
