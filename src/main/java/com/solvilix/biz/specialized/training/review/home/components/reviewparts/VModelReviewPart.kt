package com.solvilix.biz.specialized.training.review.home.components.reviewparts

import com.solvilix.base.http.Model

/**
 * 复习的单个分区
 */
data class VModelReviewPart(
    val sectionType: Int,
    val labelTitle: String,
    val logoUrls: List<String>
): Model()
