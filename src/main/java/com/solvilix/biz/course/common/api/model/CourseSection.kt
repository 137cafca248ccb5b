package com.solvilix.biz.course.common.api.model

import com.solvilix.base.http.Model

/**
 * 课程节内容
 */
data class CourseSection(
        var id: String = "",
        var title: String = "",
        var status: Int = 1
) : Model()
