/*
 * Turns each section of the wrapper into a VModelReviewPart in the same order, mapping
 * sectionTypeName to labelTitle and iconUrls to logoUrls.
 */
package com.solvilix.biz.specialized.training.review.home.mapper

import com.solvilix.biz.specialized.training.common.api.model.ReviewPartWrapper
import com.solvilix.biz.specialized.training.review.home.components.reviewparts.VModelReviewPart

fun ReviewPartWrapper.toViewModels(): List<VModelReviewPart> =
    this.sections.map {
        VModelReviewPart(
            sectionType = it.sectionType,
            labelTitle = it.sectionTypeName,
            logoUrls = it.iconUrls
        )
    }
