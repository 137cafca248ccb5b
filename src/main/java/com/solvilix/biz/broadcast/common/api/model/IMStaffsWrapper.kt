package com.solvilix.biz.broadcast.common.api.model

import com.solvilix.base.http.Model

/**
 * A course's staff (preparation/lc/courses/{course_id}/staffs).
 */
data class IMStaffsWrapper(val objects: List<IMStaff> = emptyList()) : Model()
