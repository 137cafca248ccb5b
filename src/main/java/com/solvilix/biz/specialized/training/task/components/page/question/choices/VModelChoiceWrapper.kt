package com.solvilix.biz.specialized.training.task.components.page.question.choices

import android.graphics.drawable.Drawable
import com.solvilix.biz.specialized.training.task.components.page.question.QuestionPage

/**
 * The choices row: the options, the key the user chose (blank until answered) and each key's icon
 * before (normal) and after answering (grey). A read-only page shows the right answer at once.
 */
class VModelChoiceWrapper(
        val choices: List<VModelChoice>,
        selectedChoice: String,
        isReadOnly: Boolean,
        choiceIconWhenSelected: Map<String, Drawable>,
        choiceIconWhenIdle: Map<String, Drawable>
) : QuestionPage {
    var userChoice = selectedChoice
    var showAnswer = isReadOnly
    val normalIconMap = choiceIconWhenSelected
    val greyIconMap = choiceIconWhenIdle
}

/**
 * One option; its trace data names the question, the key and the content.
 */
class VModelChoice(key: String, value: String, questionId: String, private val isAnswer: Boolean) {
    val choiceKey = key
    val choiceText = value
    val choiceTraceData = questionId

    fun isCorrect() = isAnswer
}
