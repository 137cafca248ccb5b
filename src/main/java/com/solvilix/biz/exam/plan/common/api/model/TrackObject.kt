package com.solvilix.biz.exam.plan.common.api.model

import com.solvilix.base.http.Model

/**
 * 分享
 */
data class TrackObject(
    val code: String = "",
    val objectId: String = "",
    val shareUrl: String = "",
) : Model()
