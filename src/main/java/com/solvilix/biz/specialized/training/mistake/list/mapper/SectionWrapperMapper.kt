/*
 * Turns a MistakeSectionWrapper page into the list's view model. Each section becomes a
 * VModelSection with its id, its title and its wrong-question count as colored spanned text. ipp
 * and total are copied unchanged, and a fixed label is set for the empty state.
 */
package com.solvilix.biz.specialized.training.mistake.list.mapper

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import com.solvilix.biz.base.ktx.getContextColor
import com.solvilix.biz.specialized.training.TrainingResources
import com.solvilix.biz.specialized.training.common.api.model.MistakeSectionWrapper
import com.solvilix.biz.specialized.training.common.components.section.VModelSection
import com.solvilix.biz.specialized.training.common.components.section.VModelSectionWrapper

fun MistakeSectionWrapper.toViewModel(context: Context): VModelSectionWrapper {
    return VModelSectionWrapper(vModelSections = sections.map { section ->
        // wrong question count, drawn in the highlight color
        val spannableStringBuilder = SpannableStringBuilder()
        val color = context.getContextColor(TrainingResources.ColorRes2.biz_specialized_training_color_f34157)
        // The builder is still empty, so start is 0. A count of 12 appends "12", and the span then
        // covers offsets 0 to 2.
        val start = spannableStringBuilder.length
        spannableStringBuilder.append(section.wrongQuestionAmount.toString())
        // INCLUSIVE_EXCLUSIVE means text inserted at the start would take the color and text
        // appended at the end would not.
        spannableStringBuilder.setSpan(ForegroundColorSpan(color), start, spannableStringBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // SpannedString copies the builder's text and spans into an immutable value for the view
        // model.
        VModelSection(sectionId = section.id, labelSection = section.title, sectionNum = SpannedString(spannableStringBuilder))
    }, labelEmpty = "暂无错题记录", ipp = ipp, total = total)
}
