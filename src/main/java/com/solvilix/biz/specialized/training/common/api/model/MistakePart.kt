/*
 * Describes one section type in the mistake list: its name, icon URLs and wrong-question count.
 */
package com.solvilix.biz.specialized.training.common.api.model

import com.solvilix.base.http.Model

data class MistakePart(
        val sectionType: Int = 1,
        val sectionTypeName: String = "词汇",
        val iconUrls: List<String> = emptyList(),
        val wrongQuestionAmount: Int = 12
) : Model()
