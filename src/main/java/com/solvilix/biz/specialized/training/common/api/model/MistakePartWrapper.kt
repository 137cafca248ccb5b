package com.solvilix.biz.specialized.training.common.api.model

import com.solvilix.base.http.Model

/**
 * The mistakes home: one part per section type, each with its count of wrong questions.
 */
data class MistakePartWrapper(
        val sections: List<MistakePart> = emptyList()
) : Model()
