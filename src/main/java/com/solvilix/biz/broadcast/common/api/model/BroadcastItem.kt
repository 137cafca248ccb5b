/*
 * Holds one live course from the course list response. Status is its only mutable property, so it
 * can be changed in place after parsing.
 */
package com.solvilix.biz.broadcast.common.api.model

import com.solvilix.base.http.Model

/**
 * Every property has a default, so the class can be built with no arguments.
 */
data class BroadcastItem(
    val id: String = "",
    val liveUrl: String = "",
    val startDatetime: String = "",
    val endDatetime: String = "",
    val title: String = "",
    var status: Int = 0,
    val courseVideoName: String = "",
    val courseVideoUrls: List<String> = emptyList(),
    val coverImageName: String = "", // 封面图
    val coverImageUrls: List<String> = emptyList(),
    val imRoomId: String = "", // IM 聊天群组的ID
    val baseAmount: Int = 10000,
    val description: String = "",
) : Model()
