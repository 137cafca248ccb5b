package com.solvilix.biz.specialized.training.task.components.bottom

import com.solvilix.biz.specialized.training.common.api.model.Mode

/**
 * The bottom bar: whether the next (or finish) button and the previous button act, and whether
 * this is the last question.
 */
class VModelTaskBottom(
        val isNextBtnActive: Boolean = false,
        val isPrevBtnActive: Boolean = false,
        val isLastQuestion: Boolean = false,
        val trainingMode: Mode = Mode.TRAINING
)
