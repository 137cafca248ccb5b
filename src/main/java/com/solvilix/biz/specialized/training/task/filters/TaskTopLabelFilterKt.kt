/*
 * Builds the top label model: the section title plus a progress text that shows the current
 * question number in bold over the total count.
 */
package com.solvilix.biz.specialized.training.task.filters

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StyleSpan
import com.solvilix.biz.specialized.training.common.api.model.TrainingSection
import com.solvilix.biz.specialized.training.task.components.top.VModelTaskTopLabel

fun TrainingSection.buildTopLabel(questionIndex: Int): VModelTaskTopLabel {
    return VModelTaskTopLabel(
        title,
        buildSectionLabel(questionIndex + 1, questions.size)
    )
}

fun buildSectionLabel(
    questionNum: Int,
    totalQuestion: Int
): SpannedString {
    val span = SpannableStringBuilder().apply {
        append("第")
        val span = arrayOf(StyleSpan(Typeface.BOLD))
        // Only the number is bold; the prefix and the /total suffix stay regular.
        val spanStart = length
        append("" + questionNum)
        for (s in span) {
            setSpan(s, spanStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        append("/${totalQuestion}题")
    }
    return SpannedString(span)
}
