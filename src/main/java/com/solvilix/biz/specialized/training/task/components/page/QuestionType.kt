package com.solvilix.biz.specialized.training.task.components.page

/**
 * The two kinds of question a training holds: code 0 single choice, code 1 blank filling.
 */
enum class QuestionType {
    SINGLE_CHOICE,
    BLANK_FILLING
}
