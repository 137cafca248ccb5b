/*
 * Model holding a course id, role, numeric type and user id, each with a default value.
 */
package com.solvilix.biz.broadcast.common.api.model

import com.solvilix.base.http.Model

data class IMStaff(
    val courseId: String = "",
    val role: String = "",
    val type: Int = 1,
    val userId: String = ""
) : Model()
