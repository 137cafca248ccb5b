/*
 * Summarizes one mistake section by id and title with its wrong-question count.
 */
package com.solvilix.biz.specialized.training.common.api.model

import com.solvilix.base.http.Model

data class MistakeSection(
        val id: String = "",
        val title: String = "",
        val wrongQuestionAmount: Int  = 0
): Model()
