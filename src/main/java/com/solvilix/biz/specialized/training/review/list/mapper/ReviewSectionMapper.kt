/*
 * Maps a ReviewSectionWrapper into the section view model. It copies each section's id and title,
 * builds a colored question-count label, passes the paging fields ipp and total through unchanged,
 * and attaches a fixed empty-state label.
 */
package com.solvilix.biz.specialized.training.review.list.mapper

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import com.solvilix.biz.base.ktx.getContextColor
import com.solvilix.biz.specialized.training.R
import com.solvilix.biz.specialized.training.common.api.model.ReviewSectionWrapper
import com.solvilix.biz.specialized.training.common.components.section.VModelSection
import com.solvilix.biz.specialized.training.common.components.section.VModelSectionWrapper

fun ReviewSectionWrapper.toVModel(context: Context): VModelSectionWrapper {
    return VModelSectionWrapper(
        vModelSections = sections.map { section ->
            VModelSection(
                sectionId = section.id,
                labelSection = section.title,
                sectionNum = SpannedString(SpannableStringBuilder().apply {
                    // The whole count text is tinted with the secondary text color resolved from
                    // the given context; for example, 12 questions gives "共 12 道题".
                    val span = ForegroundColorSpan(context.getContextColor(R.color.color_base_text2))
                    val start = length
                    append("共 ${section.questionAmount} 道题")
                    setSpan(span, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                })
            )
        },
        labelEmpty = "暂无做题记录",
        ipp = ipp,
        total = total
    )
}
