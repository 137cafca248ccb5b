package com.solvilix.biz.specialized.training.task.components.page.question.analysis

import android.text.SpannedString
import com.solvilix.biz.specialized.training.task.components.page.QuestionType
import com.solvilix.biz.specialized.training.task.components.page.question.QuestionPage

/**
 * The analysis row. Its switch stays hidden while the question waits for its answer (and in the
 * mistakes, where the answer shows at once); mistakes and reviews open with the answer shown.
 */
class VModelAnalysis(
        analysis: String = "",
        val questionId: String = "",
        answerAnalysis: SpannedString = SpannedString(""),
        accuracy: SpannedString = SpannedString(""),
        val questionType: QuestionType = QuestionType.SINGLE_CHOICE,
        showAccuracy: Boolean = false,
        showAnalysis: Boolean = false
) : QuestionPage {
    val analysisText = analysis
    val answerLabel = answerAnalysis
    val hitRatioLabel = accuracy
    var answerSwitchGone = showAnalysis
    val isAnswerSwitchGone get() = answerSwitchGone
    var isAnswerVisible = showAccuracy
}
