/*
 * Describes one media course: plan and subject IDs, video and cover URLs, and integer status,
 * video type and label codes.
 */
package com.solvilix.biz.exam.plan.common.api.model

import com.solvilix.base.http.Model

/**
 * Every property has a default, so it builds with no arguments; userCourse starts as a new
 * UserCourse().
 */
data class MediaCourse(
    val id: String = "",
    val planId: String = "",
    val courseSubjectId: String = "",
    val title: String = "",
    val duration: Int = 0,
    val description: String = "",
    val videoUrls: List<String> = listOf(),
    val coverImageUrls: List<String> = listOf(),
    val status: Int = 0,
    val videoType: Int = 0,
    val label: Int = 0,
    val exerciseUrl: String = "",
    val userCourse: UserCourse = UserCourse()
) : Model()
