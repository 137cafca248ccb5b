package com.solvilix.biz.course.common.api.model

import com.solvilix.base.http.Model

/**
 * 专项课
 */
data class CourseWrapper(
        var userId: String = "",
        var courseId: String = "",
        var title: String = "",
        var finished: Boolean = false,
        var dateDue: String = "",
        var totalSection: Int = 0,
        var numFinishedSection: Int = 0,
        var sections: List<CourseSection> = emptyList()
): Model()
