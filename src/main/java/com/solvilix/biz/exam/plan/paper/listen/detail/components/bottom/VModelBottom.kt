package com.solvilix.biz.exam.plan.paper.listen.detail.components.bottom

import com.solvilix.base.http.Model

/** The section's original text, by the ids of its listening texts, comma-separated. */
data class VModelBottom(
    val originalTextIds: String
) : Model()
