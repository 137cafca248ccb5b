package com.solvilix.biz.specialized.training.task.components.page.question.blankfilling

import com.solvilix.biz.specialized.training.task.components.page.question.QuestionPage

/**
 * The blank-filling row: the right answer and its tip, the user's answer (blank until answered).
 * A read-only page shows the right answer at once.
 */
class VModelBlankFilling(answer: String, correctAnswerPrefix: String, var userAnswer: String, isReadOnly: Boolean) : QuestionPage {
    val rightAnswer = answer
    val rightAnswerTip = correctAnswerPrefix
    var showAnswer = isReadOnly
}
