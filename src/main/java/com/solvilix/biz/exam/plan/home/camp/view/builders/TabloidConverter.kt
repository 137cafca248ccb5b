/*
 * Builds a tabloid view model from a notice wrapper, colouring an unread prefix onto the summary,
 * formatting the publish date and deriving visibility.
 */
package com.solvilix.biz.exam.plan.home.camp.view.builders

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import com.solvilix.biz.base.ktx.formatDateOrToday
import com.solvilix.biz.base.ktx.getContextColor
import com.solvilix.biz.exam.plan.R
import com.solvilix.biz.exam.plan.common.api.model.NoticeWrapper
import com.solvilix.biz.exam.plan.home.camp.view.components.tabloid.VModelTabloid
import java.util.Date

fun NoticeWrapper.toTabloid(context: Context): VModelTabloid {
    val title = notice?.title.orEmpty()
    val summary = notice?.summary?.let {
        if (it.isBlank()) {
            ""
        } else {
            SpannableStringBuilder().apply {
                val color = context.getContextColor(R.color.biz_exam_plan_color_text_unread)
                // Start is the length before appending, here zero, so the span covers exactly the
                // prefix label.
                val start = length
                append("[未读] ")
                // Inclusive-exclusive keeps the colour off the summary appended after the prefix.
                setSpan(
                    ForegroundColorSpan(color),
                    start,
                    length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                append(it)
            }
        }
    } ?: ""
    val publishedAt = notice?.publishedAt?.let {
        if (it.isBlank()) {
            ""
        } else {
            Date().formatDateOrToday(dateStr = it)
        }
    } ?: ""
    // A null URL falls back to a fixed default, but a blank one is kept as is.
    val url = notice?.url ?: "https://www.vocab-app.example"
    // Shown only when the show flag equals 1 and a notice exists; a flag of 0 or 2 hides it.
    val show = this.show == 1 && notice != null

    return VModelTabloid(
        title = title,
        summary = SpannedString(summary),
        publishedAt = publishedAt,
        url = url,
        show = show
    )
}
