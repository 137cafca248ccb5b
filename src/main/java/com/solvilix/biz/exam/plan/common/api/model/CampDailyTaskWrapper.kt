package com.solvilix.biz.exam.plan.common.api.model

import com.solvilix.base.http.Model

/**
 * 每日任务
 */
data class CampDailyTaskWrapper(
    val words: Int = 0,
    val specializedTrainings: TrainingTask = TrainingTask(),
    val courseTasks: List<CourseTask> = listOf()
) : Model()
