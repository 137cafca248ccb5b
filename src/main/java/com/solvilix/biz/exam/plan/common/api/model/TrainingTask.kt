package com.solvilix.biz.exam.plan.common.api.model

import com.solvilix.base.http.Model

/**
 * 训练任务
 * @property num 任务总量
 * @property finishedNum 已完成的任务数量
 */
data class TrainingTask(
    val num: Int = 0,
    val finishedNum: Int = 0,
    val status: Int = 0
) : Model()
