package com.solvilix.biz.exam.plan.common.api.model

import com.solvilix.base.http.Model

/**
 * 用户课程正在进行中
 */
data class UserCourse(
    val status: Int = 0,
    val process: Long = 0
) : Model()
