/*
 * Holds the values for one daily task, including a nested TaskIcon.
 */
package com.solvilix.biz.exam.plan.home.camp.view.components.dailytasks

import com.solvilix.base.http.Model

/**
 * Every field has a default, so an instance can be built with no arguments; its icon then has id 0
 * and no URLs.
 */
data class VModelDailyTask(val taskId: String = "",
                           val taskType: Int = 1,
                           val title: String = "",
                           val task: String = "",
                           val taskLabel: String = "",
                           val isDone: Boolean = false,
                           val isFinished: Boolean = false,
                           val isTaskLabelVisible: Boolean = false,
                           val taskIcon: TaskIcon = TaskIcon(0, listOf())
): Model()
