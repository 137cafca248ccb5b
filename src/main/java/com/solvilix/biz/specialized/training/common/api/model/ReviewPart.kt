/*
 * Describes one section type for review by type code, name and icon URLs.
 */
package com.solvilix.biz.specialized.training.common.api.model

import com.solvilix.base.http.Model

data class ReviewPart(
        val sectionType: Int = 1,
        val sectionTypeName: String = "词汇",
        val iconUrls: List<String> = emptyList()
) : Model()
