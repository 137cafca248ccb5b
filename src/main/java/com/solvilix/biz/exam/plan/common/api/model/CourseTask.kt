/*
 * Describes one task; unlockDate stays a raw string, and status and label stay plain ints.
 */
package com.solvilix.biz.exam.plan.common.api.model

import com.solvilix.base.http.Model

data class CourseTask(
    val unlockDate: String = "",
    val status: Int = 0,
    val id: String = "",
    val label: Int = 0,
    val title: String = "",
    val iconUrls: List<String> = listOf(),
) : Model()
