package com.solvilix.biz.specialized.training.common.api.model

/**
 * How the task screen shows a section: a training answered now, the wrong questions, or a past
 * training looked back on.
 */
enum class Mode {
    TRAINING,
    MISTAKES,
    REVIEW
}
