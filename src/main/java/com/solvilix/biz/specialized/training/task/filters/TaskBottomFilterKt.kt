/*
 * Derives the state of the bottom navigation buttons for one question from its index and the
 * training mode.
 */
package com.solvilix.biz.specialized.training.task.filters

import com.solvilix.biz.specialized.training.common.api.model.Mode
import com.solvilix.biz.specialized.training.common.api.model.TrainingSection
import com.solvilix.biz.specialized.training.task.components.bottom.VModelTaskBottom

fun TrainingSection.createBottomModel(questionIndex: Int, trainingMode: Mode): VModelTaskBottom {
    // Next is active only if the question's userStatus is nonzero and, in MISTAKES or REVIEW mode,
    // the question is not the last one; with 5 questions, index 4 in REVIEW gives false. Prev is
    // active from index 1 onward.
    return VModelTaskBottom(
        isNextBtnActive = questions[questionIndex].userStatus != 0
                && !(trainingMode == Mode.MISTAKES && questionIndex == questions.size - 1)
                && !(trainingMode == Mode.REVIEW && questionIndex == questions.size - 1),
        isPrevBtnActive = questionIndex > 0,
        isLastQuestion = questionIndex == questions.size - 1,
        trainingMode
    )
}
