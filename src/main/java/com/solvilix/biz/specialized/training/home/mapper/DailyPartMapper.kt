/*
 * Turns the daily-part API wrapper into list view models, one per section and in the same order.
 * Each section's integer status is mapped to a TaskStatus, and an unknown status throws. The
 * status also picks the progress label. Unless the task is fully finished, the label is a
 * multi-coloured "current progress n/total" line built by buildProgressText. A fully finished task
 * gets a single-colour congratulation line that names the section type instead.
 */
package com.solvilix.biz.specialized.training.home.mapper

import android.content.Context
import android.graphics.Typeface
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.solvilix.biz.base.ktx.getContextColor
import com.solvilix.biz.specialized.training.R
import com.solvilix.biz.specialized.training.common.api.model.DailyPartWrapper
import com.solvilix.biz.specialized.training.home.components.parts.TaskStatus
import com.solvilix.biz.specialized.training.home.components.parts.VModelTrainingPart

/**
 * The list is presized to sections.size. For example, statuses [0, 3] give a progress line for the
 * first section and a congratulation line for the second.
 */
fun DailyPartWrapper.toViewModels(context: Context): List<VModelTrainingPart> {
    return ArrayList<VModelTrainingPart>(sections.size).apply {
        sections.forEach {
            add(VModelTrainingPart(
                    sectionId = it.id,
                    sectionType = it.sectionType,
                    logoUrls = it.iconUrls,
                    labelTitle = it.sectionTypeName,
                    labelProgress = if (toTaskStatus(it.status) != TaskStatus.TASK_FINISH_ALL) buildProgressText(context, it.sectionSequence, it.totalSection)
                    else SpannableStringBuilder().let { builder ->
                        val finishedColor = ForegroundColorSpan(context.getContextColor(R.color.biz_specialized_training_color_80c24a))
                        // The builder is new, so start is 0 and the colour span covers the whole
                        // congratulation message.
                        val start = builder.length
                        builder.append("恭喜你，${it.sectionTypeName}任务已完成")
                        builder.setSpan(finishedColor, start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        // Copies the builder into an immutable SpannedString that keeps its spans.
                        SpannedString(builder)
                    },
                    taskStatus = toTaskStatus(it.status)))
        }
    }
}

/**
 * Maps 0 to start, 1 to finish, 2 to continue and 3 to finish-all. Any other value, such as 4 or
 * -1, throws and aborts the whole toViewModels call.
 */
fun toTaskStatus(status: Int): TaskStatus = when (status) {
    0 -> TaskStatus.TASK_START
    1 -> TaskStatus.TASK_FINISH
    2 -> TaskStatus.TASK_CONTINUE
    3 -> TaskStatus.TASK_FINISH_ALL
    else -> throw IllegalArgumentException("unknown task status")
}

fun buildProgressText(context: Context, sectionSequence: Int, totalSection: Int): SpannedString {
    val builder = SpannableStringBuilder()

    // each piece is appended and then covered by its own spans
    val labelColor = ForegroundColorSpan(context.getContextColor(R.color.color_base_text5))
    // With sequence 3 and total 10 the text is "当前进度:  第3/10节". Its pieces sit at offsets 0–7 for
    // the label, 7–8 for "第", 8–9 for "3", 9–12 for "/10" and 12–13 for "节".
    val labelStart = builder.length
    builder.append("当前进度:  ")
    builder.setSpan(labelColor, labelStart, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

    val prefixColor = ForegroundColorSpan(context.getContextColor(R.color.biz_specialized_training_color_222222))
    val prefixStart = builder.length
    builder.append("第")
    builder.setSpan(prefixColor, prefixStart, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

    val sequenceColor = ForegroundColorSpan(context.getContextColor(R.color.biz_specialized_training_color_222222))
    // Only the sequence number is bold; every other piece gets colour alone.
    val sequenceBold = StyleSpan(Typeface.BOLD)
    val sequenceStart = builder.length
    builder.append("$sectionSequence")
    builder.setSpan(sequenceColor, sequenceStart, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    // The number carries two spans over the same range, one for colour and one for bold.
    builder.setSpan(sequenceBold, sequenceStart, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

    val totalColor = ForegroundColorSpan(context.getContextColor(R.color.color_base_text5))
    val totalStart = builder.length
    // The slash is appended with the total, so it takes the lighter label colour rather than the
    // number's colour.
    builder.append("/$totalSection")
    builder.setSpan(totalColor, totalStart, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

    val suffixColor = ForegroundColorSpan(context.getContextColor(R.color.biz_specialized_training_color_222222))
    val suffixStart = builder.length
    builder.append("节")
    builder.setSpan(suffixColor, suffixStart, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

    return SpannedString(builder)
}
