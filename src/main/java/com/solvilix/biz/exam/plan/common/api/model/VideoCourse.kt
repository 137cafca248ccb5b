package com.solvilix.biz.exam.plan.common.api.model

import com.solvilix.base.http.Model

/**
 * 视频课程
 * @property id 课程id
 * @property title 课程名称
 */
data class VideoCourse(
    val id: String = "",
    val title: String = "",
    val coverImageUrls: List<String> = emptyList()
) : Model()
