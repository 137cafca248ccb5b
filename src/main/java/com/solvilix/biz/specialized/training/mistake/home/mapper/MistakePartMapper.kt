/*
 * Maps the API wrapper's sections, in order, into one row model each. A count of zero or less gets
 * fixed text. A positive count gets the number in colour and bold, followed by a plain suffix.
 * isMistakeExisted is true only for positive counts, and the activity relies on it to choose
 * between navigation and a toast.
 */
package com.solvilix.biz.specialized.training.mistake.home.mapper

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.solvilix.biz.base.ktx.None
import com.solvilix.biz.base.ktx.Some
import com.solvilix.biz.base.ktx.getContextColor
import com.solvilix.biz.specialized.training.R
import com.solvilix.biz.specialized.training.common.api.model.MistakePartWrapper
import com.solvilix.biz.specialized.training.mistake.home.components.mistakeparts.VModelMistakePart

fun MistakePartWrapper.toMistakePartModels(
    context: Context
): List<VModelMistakePart> {
  return sections.map { section ->
    val mistakeNumOption = when (section.wrongQuestionAmount <= 0) {
      true -> Some(SpannedString("暂无错题"))
      else -> None
    }
    // Without a fixed label, the mistake count is highlighted and followed by the suffix
    val labelMistakeNum = when (mistakeNumOption) {
      is None -> SpannableStringBuilder().apply {
        val highlightSpans = arrayOf(
            ForegroundColorSpan(
                context.getContextColor(R.color.biz_specialized_training_color_ff2251)
            ),
            StyleSpan(Typeface.BOLD)
        )

        // The builder starts empty, so this is 0. For a count of 5, the text "5 " covers 0..2 and
        // gets both spans.
        val startPosLightLength = length
        append("${section.wrongQuestionAmount} ")
        highlightSpans.forEach {
          // With INCLUSIVE_EXCLUSIVE, text appended at the span's end is not covered, so the
          // suffix stays unstyled.
          setSpan(it, startPosLightLength, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        append("道错题")
      }
      .let(::SpannedString)
      is Some -> mistakeNumOption.value
    }
    VModelMistakePart(
        sectionType = section.sectionType,
        labelTitle = section.sectionTypeName,
        logoUrls = section.iconUrls,
        labelMistakeNum = labelMistakeNum,
        isMistakeExisted = section.wrongQuestionAmount > 0
    )
  }
}
