package com.solvilix.biz.exam.plan.common.api.model

import com.solvilix.base.http.Model

/**
 * 直播
 */
data class CampLive(
        val id: String = "",
        val liveUrl: String = "",
        val startDatetime: String = "",
        val endDatetime: String = "",
        val title: String = "",
        val status: Int = 0,
        val courseVideoName: String = "",
        val courseVideoUrls: List<String> = listOf(),
        val coverImageName: String = "",
        val coverImageUrls: List<String> = listOf(),
        val description: String = ""
) : Model()
