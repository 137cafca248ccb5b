/*
 * Turns a TrainingSection's questions into the page view models shown by the task pager, with one
 * page per question holding head, audio stem, text stem, choices, blank-filling and analysis
 * parts. buildPageWrapper pairs those pages with the starting index, and buildPages does the
 * per-question mapping through the small helpers below for icons, user and correct answers, the
 * accuracy label and the analysis header. The question type is an Int code where 1 means blank
 * filling and every other value is treated as single choice. The training mode and the question's
 * userStatus decide which parts are visible or read-only.
 */
package com.solvilix.biz.specialized.training.task.filters

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.solvilix.biz.base.ktx.None
import com.solvilix.biz.base.ktx.Some
import com.solvilix.biz.base.ktx.getContextColor
import com.solvilix.biz.base.ktx.getContextDrawable
import com.solvilix.biz.specialized.training.R
import com.solvilix.biz.specialized.training.common.api.model.Mode
import com.solvilix.biz.specialized.training.common.api.model.TrainingChoice
import com.solvilix.biz.specialized.training.common.api.model.TrainingQuestion
import com.solvilix.biz.specialized.training.common.api.model.TrainingSection
import com.solvilix.biz.specialized.training.task.components.page.QuestionType
import com.solvilix.biz.specialized.training.task.components.page.VModelTaskPage
import com.solvilix.biz.specialized.training.task.components.page.VModelTaskPageWrapper
import com.solvilix.biz.specialized.training.task.components.page.question.analysis.VModelAnalysis
import com.solvilix.biz.specialized.training.task.components.page.question.blankfilling.VModelBlankFilling
import com.solvilix.biz.specialized.training.task.components.page.question.choices.VModelChoice
import com.solvilix.biz.specialized.training.task.components.page.question.choices.VModelChoiceWrapper
import com.solvilix.biz.specialized.training.task.components.page.question.head.VModelQuestionHead
import com.solvilix.biz.specialized.training.task.components.page.question.stem.VModelQuestionAudio
import com.solvilix.biz.specialized.training.task.components.page.question.stem.VModelQuestionText
import java.text.DecimalFormat

fun TrainingSection.buildPageWrapper(
    context: Context,
    currentQuestionIndex: Int,
    trainingMode: Mode
): VModelTaskPageWrapper {
    // initialIndex is passed through unchecked; pages keep the order of questions, so the index
    // points at the same question in both lists.
    return VModelTaskPageWrapper(
        pages = buildPages(context, questions, trainingMode),
        initialIndex = currentQuestionIndex
    )
}

fun buildPages(context: Context, questions: List<TrainingQuestion>, trainingMode: Mode): List<VModelTaskPage> {
    // Capacity is preset to the question count, and exactly one page is appended per question, in
    // list order.
    return buildList(questions.size) {
        for (question in questions) {
            // Visibility rules per page: the audio player shows only in TRAINING mode while
            // userStatus is 0, choices and blanks are read-only in MISTAKES and REVIEW, accuracy
            // shows in those two modes, and analysis shows in MISTAKES mode or whenever userStatus
            // is 0. For example, a TRAINING question with userStatus 0 shows both audio and
            // analysis and stays editable.
            add(
                VModelTaskPage(
                    type = question.questionType.toQuestionType(),
                    head = VModelQuestionHead(
                        title = question.title,
                        description = question.description,
                        questionTypeLabel = question.questionType.questionTypeLabel(),
                    ),
                    stemAudio = VModelQuestionAudio(
                        showAudioPlayer = trainingMode == Mode.TRAINING && question.userStatus == 0,
                        audioUrls = question.audioUrls,
                        questionId = question.id,
                    ),
                    stemText = VModelQuestionText(question.questionStem),
                    choices = VModelChoiceWrapper(
                        choices = question.choices
                            .map {
                                // The id joins question id, choice key and content with
                                // underscores, for example q7_A_text, so choices get distinct ids
                                // unless both key and content repeat. isAnswer is true only when
                                // isCorrect equals 1.
                                VModelChoice(
                                    key = it.choiceKey,
                                    value = it.choiceContent,
                                    questionId = question.id + "_" + it.choiceKey + "_" + it.choiceContent,
                                    isAnswer = it.isCorrect == 1,
                                )
                            },
                        selectedChoice = userChoiceAnswer(question),
                        isReadOnly = trainingMode == Mode.MISTAKES || trainingMode == Mode.REVIEW,
                        choiceIconWhenSelected = question.choices.asSequence()
                            .map {
                                // Icon maps are keyed by the trimmed choice key; if two choices
                                // trim to the same key, toMap keeps the later one.
                                it.choiceKey.trim() to choiceIcon(
                                    context,
                                    it.choiceKey.trim(),
                                    true
                                )
                            }.toMap(),
                        choiceIconWhenIdle = question.choices.asSequence()
                            .map {
                                // Built from the same trimmed keys as the selected map but with
                                // isSelected false, so both maps share one key set.
                                it.choiceKey.trim() to choiceIcon(
                                    context,
                                    it.choiceKey.trim(),
                                    false
                                )
                            }.toMap()
                    ),
                    blankFilling = VModelBlankFilling(
                        answer = correctBlankAnswer(question),
                        correctAnswerPrefix = "正确答案: ${correctBlankAnswer(question)}",
                        userAnswer = userBlankAnswer(question),
                        isReadOnly = trainingMode == Mode.MISTAKES || trainingMode == Mode.REVIEW
                    ),
                    analysis = VModelAnalysis(
                        analysis = question.explanation,
                        questionId = question.id,
                        answerAnalysis = analysisLabel(
                            context,
                            question.choices,
                            question.questionType.toQuestionType()
                        ),
                        accuracy = accuracyLabel(context, question.hitRatio),
                        questionType = question.questionType.toQuestionType(),
                        showAccuracy = trainingMode == Mode.MISTAKES || trainingMode == Mode.REVIEW,
                        showAnalysis = trainingMode == Mode.MISTAKES || question.userStatus == 0
                    )
                )
            )
        }
    }
}

// Selected keys get the normal icon, otherwise the grey one; unknown keys use the "A" icons.
fun choiceIcon(context: Context, key: String, isSelected: Boolean): Drawable {
    // Each branch wraps the normal drawable in Some only when isSelected is true and otherwise
    // uses None, which the inner when turns into the grey drawable. The match is exact, so a
    // lower-case key falls through to the else branch.
    return when(key) {
        "A" -> {
            val icon = if (isSelected) Some(context.getContextDrawable(R.drawable.biz_specialized_training_icon_answer_a_normal)) else None
            when (icon) {
                is None -> context.getContextDrawable(R.drawable.biz_specialized_training_icon_answer_a_grey)
                is Some -> icon.value
            }
        }
        "B" -> {
            val icon = if (isSelected) Some(context.getContextDrawable(R.drawable.biz_specialized_training_icon_answer_b_normal)) else None
            when (icon) {
                is None -> context.getContextDrawable(R.drawable.biz_specialized_training_icon_answer_b_grey)
                is Some -> icon.value
            }
        }
        "C" -> {
            val icon = if (isSelected) Some(context.getContextDrawable(R.drawable.biz_specialized_training_icon_answer_c_normal)) else None
            when (icon) {
                is None -> context.getContextDrawable(R.drawable.biz_specialized_training_icon_answer_c_grey)
                is Some -> icon.value
            }
        }
        "D" -> {
            val icon = if (isSelected) Some(context.getContextDrawable(R.drawable.biz_specialized_training_icon_answer_d_normal)) else None
            when (icon) {
                is None -> context.getContextDrawable(R.drawable.biz_specialized_training_icon_answer_d_grey)
                is Some -> icon.value
            }
        }
        else -> {
            val icon = if (isSelected) Some(context.getContextDrawable(R.drawable.biz_specialized_training_icon_answer_a_normal)) else None
            when (icon) {
                is None -> context.getContextDrawable(R.drawable.biz_specialized_training_icon_answer_a_grey)
                is Some -> icon.value
            }
        }
    }
}

/**
 * Yields the first entry of answers only for blank-filling questions. A single-choice question or
 * an empty answers list gives an empty string, which leaves the page's correctAnswerPrefix ending
 * right after the colon.
 */
fun correctBlankAnswer(question: TrainingQuestion): String {
    return if (question.questionType.toQuestionType() == QuestionType.BLANK_FILLING && question.answers.isNotEmpty())
        question.answers[0] else ""
}

/**
 * Code 1 maps to blank filling, and 0 or any unknown code falls back to single choice.
 */
fun Int.toQuestionType(): QuestionType {
    return when (this) {
        0 -> QuestionType.SINGLE_CHOICE
        1 -> QuestionType.BLANK_FILLING
        else -> QuestionType.SINGLE_CHOICE
    }
}

fun userBlankAnswer(question: TrainingQuestion): String {
    // Checks the raw code 1 rather than calling toQuestionType, which gives the same result for
    // blank filling; only the first user answer is used.
    return if (question.questionType == 1 && question.userAnswers.isNotEmpty()) question.userAnswers[0] else ""
}

fun userChoiceAnswer(question: TrainingQuestion): String {
    // Only code 0 counts here, so an unknown code that toQuestionType would display as single
    // choice gets no preselected choice.
    return if (question.questionType == 0 && question.userAnswers.isNotEmpty()) question.userAnswers[0] else ""
}

fun accuracyLabel(context: Context, accuracy: Int): SpannedString {
    val span = SpannableStringBuilder().apply {
        append("全站正确率:  ")
        val span = arrayOf(
            ForegroundColorSpan(context.getContextColor(R.color.biz_specialized_training_color_ffbc2f)),
            StyleSpan(Typeface.BOLD)
        )
        // spanStart marks where the number begins, so the colour and bold spans cover only the
        // percentage and its sign, not the prefix.
        val spanStart = length
        // hitRatio is read as hundredths of a percent: 8734 becomes 87.34 and prints as 87.34%,
        // and 5 prints as 0.05%.
        append("${formatPercent(accuracy.toDouble() / 100.toDouble())}%")
        for (s in span) {
            setSpan(s, spanStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }
    // Copies the builder into an immutable SpannedString, so the returned label no longer changes
    // with the builder.
    return SpannedString(span)
}

fun formatPercent(num: Double): String {
    // A new DecimalFormat is made per call. The pattern always prints two decimals and at least
    // one integer digit, so 0.5 becomes 0.50. Rounding uses DecimalFormat's default HALF_EVEN
    // mode, and the separator follows the default locale.
    return DecimalFormat("######0.00").format(num)
}

fun analysisLabel(
    context: Context,
    choices: List<TrainingChoice>,
    questionType: QuestionType
): SpannedString {
    val span = SpannableStringBuilder().apply {
        val span = arrayOf(StyleSpan(Typeface.BOLD))
        // The bold range covers only the header: single choice gets the correct-answer prefix and
        // blank filling gets the analysis title. Any other QuestionType appends nothing and leaves
        // an empty bold range.
        val spanStart = length
        if (questionType == QuestionType.SINGLE_CHOICE) {
            append("正确答案: ")
        } else if (questionType == QuestionType.BLANK_FILLING) {
            append("题目解析")
        }
        for (s in span) {
            setSpan(s, spanStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        // For single choice, the correct key is appended after the header in green, bold and 20
        // dip, since the second argument of AbsoluteSizeSpan selects dip units.
        if (questionType == QuestionType.SINGLE_CHOICE) {
            val span2 = arrayOf(
                ForegroundColorSpan(
                    context.getContextColor(R.color.biz_specialized_training_color_80c24a)
                ),
                StyleSpan(Typeface.BOLD),
                AbsoluteSizeSpan(20, true)
            )
            val spanStart2 = length
            // Uses the key of the first choice whose isCorrect is 1, and shows A when no choice is
            // marked correct.
            append(choices.find { it.isCorrect == 1 }?.choiceKey ?: "A")
            for (s in span2) {
                setSpan(s, spanStart2, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
    }
    return SpannedString(span)
}

/**
 * Builds the head's type suffix. Unknown codes give an empty string, unlike toQuestionType, which
 * maps them to single choice.
 */
fun Int.questionTypeLabel(): String {
    return when (this) {
        0 -> "(单选)"
        1 -> "(填空)"
        else -> ""
    }
}
