/*
 * Makes one result per question, in order. Its zero-based index becomes resultNum, the same index
 * the activity passes to the review screen. Only a userStatus of 2 counts as correct.
 */
package com.solvilix.biz.specialized.training.report.mapper

import com.solvilix.biz.specialized.training.common.api.model.TrainingSection
import com.solvilix.biz.specialized.training.report.components.resultlist.VModelResult

fun TrainingSection.toResultModels(): List<VModelResult> {
    return questions.mapIndexed { index, question ->
        VModelResult(resultNum = index, isCorrect = question.userStatus == 2)
    }
}
