package com.solvilix.biz.specialized.training.guide.components.label

import com.solvilix.base.http.Model

/**
 * The guide's title row: the section's title and its question count.
 */
data class VModelGuideLabel(val labelSectionTitle: String, val labelQuestionTotalNum: String) : Model()
