/*
 * Pairs a section id with the list of questions answered wrongly in it.
 */
package com.solvilix.biz.specialized.training.common.api.model

import com.solvilix.base.http.Model

data class MistakeSectionDetail(
        val id: String = "",
        val wrongQuestions: List<TrainingQuestion> = emptyList()
): Model()
