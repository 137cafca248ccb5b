package com.solvilix.biz.specialized.training.task.components.page

/**
 * The tag each row of a question page carries, telling which kind of row it is.
 */
enum class VModelQuestionTag {
    QUESTION_HEAD,
    QUESTION_STEM_AUDIO,
    QUESTION_STEM_TEXT,
    QUESTION_CHOICES,
    QUESTION_BLANK_FILLING,
    QUESTION_ANALYSIS
}
