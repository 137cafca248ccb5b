package com.solvilix.biz.specialized.training.task.components.page.question.head

import com.solvilix.biz.specialized.training.task.components.page.question.QuestionPage

/**
 * The head row: the section's title, the question's description and its type label.
 */
class VModelQuestionHead(val title: String, description: String, questionTypeLabel: String) : QuestionPage {
    val des = description
    val typeLabel = questionTypeLabel
}
