/*
 * Turns a CampEntrance into the three texts the entrance card shows: the plan title, today's task
 * progress, and a remaining-days countdown whose number is enlarged and tinted. Callers set
 * entrance first, then call buildDisplayState with a Context, which supplies the dp conversion and
 * the color.
 */
package com.solvilix.biz.exam.plan.entrance.export

import android.content.Context
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import com.solvilix.biz.base.ktx.getContextColor
import com.solvilix.biz.exam.plan.R2
import com.solvilix.biz.exam.plan.common.api.model.CampEntrance
import com.solvilix.util.DensityUtil
import kotlin.properties.Delegates

class EntranceDisplayMapper {

    var entrance: CampEntrance = CampEntrance()
    private var label: String = ""

    fun buildDisplayState(context: Context): DisplayState {
        return DisplayState().also {
            it.title = this.entrance.planTitle
            // Example: 2 of 5 tasks done gives "今日任务 2/5"; 5 of 5, or any finished count at or
            // above the total, gives "今日已完成任务".
            it.missionLabel = if (this.entrance.finishedTaskNum < this.entrance.totalTaskNum) "今日任务 ${this.entrance.finishedTaskNum}/${this.entrance.totalTaskNum}" else "今日已完成任务"
            it.countDownLabel = buildCountDownText(context, this.entrance.remainingDays)
        }
    }

    private fun buildCountDownText(context: Context, day: Int): SpannedString {
        return SpannableStringBuilder().let {
            val firstSpans = listOf(
                AbsoluteSizeSpan(DensityUtil.dpToPx(context, CAMP_ENTRANCE_DAY_FONT_SIZE)),
                ForegroundColorSpan(context.getContextColor(R2.Color2.color_base_text2))
            )
            var start = it.length
            it.append("${day}")
            // For day 12 the result is "12天", with "12" at 25dp in color_base_text2 and "天" plain;
            // the exclusive end keeps the later-appended "天" outside both spans.
            firstSpans.iterator().forEach { span ->
                it.setSpan(span, start, it.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }

            it.append("天")
            return@let SpannedString(it)
        }
    }

    /**
     * Every field uses notNull, so reading one before buildDisplayState assigns it throws
     * IllegalStateException.
     */
    class DisplayState {
        var title: String by Delegates.notNull()

        var missionLabel: String by Delegates.notNull()

        var countDownLabel: SpannedString by Delegates.notNull()
    }

    companion object {
        private const val CAMP_ENTRANCE_DAY_FONT_SIZE = 25f
    }
}
