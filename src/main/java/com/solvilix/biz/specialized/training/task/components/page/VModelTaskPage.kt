/*
 * Plain view models. VModelTaskPage bundles one question's row models with its type, and
 * VModelTaskPageWrapper carries a section's pages and the index to open at.
 */
package com.solvilix.biz.specialized.training.task.components.page

import com.solvilix.biz.specialized.training.task.components.page.question.analysis.VModelAnalysis
import com.solvilix.biz.specialized.training.task.components.page.question.blankfilling.VModelBlankFilling
import com.solvilix.biz.specialized.training.task.components.page.question.choices.VModelChoiceWrapper
import com.solvilix.biz.specialized.training.task.components.page.question.head.VModelQuestionHead
import com.solvilix.biz.specialized.training.task.components.page.question.stem.VModelQuestionAudio
import com.solvilix.biz.specialized.training.task.components.page.question.stem.VModelQuestionText

/**
 * One question's page: its rows in the order the page lists them.
 */
class VModelTaskPage(
        type: QuestionType,
        head: VModelQuestionHead,
        val stemAudio: VModelQuestionAudio,
        val stemText: VModelQuestionText,
        choices: VModelChoiceWrapper,
        val blankFilling: VModelBlankFilling,
        val analysis: VModelAnalysis
) {
    /**
     * Three constructor parameters are exposed under new names: type as questionType, head as
     * questionHead and choices as choiceWrapper.
     */
    val questionType = type
    val questionHead = head
    val choiceWrapper = choices
}

/**
 * Every page of a section, and the page to show first.
 */
class VModelTaskPageWrapper(pages: List<VModelTaskPage>, initialIndex: Int) {
    /**
     * Keeps the given list itself, and targetIndex is stored as passed, with no check against the
     * list's size.
     */
    val vModelTaskPage = pages
    val targetIndex = initialIndex
}
