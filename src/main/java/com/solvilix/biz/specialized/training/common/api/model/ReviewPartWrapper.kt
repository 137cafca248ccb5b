package com.solvilix.biz.specialized.training.common.api.model

import com.solvilix.base.http.Model

/**
 * The review home: one part per section type the user has trained.
 */
data class ReviewPartWrapper(
        val sections: List<ReviewPart> = emptyList()
) : Model()
