/*
 * Carries one page of review sections with the ipp, page and total paging fields.
 */
package com.solvilix.biz.specialized.training.common.api.model

import com.solvilix.base.http.Model

data class ReviewSectionWrapper(
        val ipp: Int = 10,
        val page: Int = 1,
        val total: Int = 20,
        val sections: List<ReviewSection> = emptyList()
): Model()
