/*
 * Turns one CourseWrapper into the ordered row list the special course widget renders: a head row
 * with the course's progress, one learning row per section in the course's own order, then a tail
 * row.
 */
package com.solvilix.biz.course.special.widget

import android.content.Context
import android.text.SpannedString
import com.solvilix.biz.course.common.api.model.CourseWrapper
import com.solvilix.biz.course.special.widget.model.ItemData
import com.solvilix.biz.course.special.widget.model.LearningItem
import com.solvilix.biz.course.special.widget.model.SpecialItem
import com.solvilix.biz.course.special.widget.model.TailData

/**
 * The special course as the widget's rows: the head, one row a section (its id as title), the tail.
 */
class VModelCourseSpecial(private val course: CourseWrapper) {

    companion object {
        /**
         * The context goes unread; progress 3 and total 10 give "已学习 3/10 节".
         */
        fun getDescription(context: Context, progress: Int, total: Int) = SpannedString("已学习 $progress/$total 节")
    }

    fun getCourseRenderingList(context: Context): List<SpecialItem> {
        val items = mutableListOf<SpecialItem>()
        items.add(ItemData().apply {
            title = course.title
            progress = course.numFinishedSection
            total = course.totalSection
            // Inside apply, progress and total were set on the two lines above, so the description
            // repeats the course's finished and total section counts.
            description = getDescription(context, progress, total)
            dateDue = course.dateDue
        })
        course.sections.forEach {
            items.add(LearningItem().apply {
                title = it.id
                actionLabel = it.title
                progress = it.status
                // Each row's click action is built around that row itself.
                onActionClick = VisibilityToggler(this)
            })
        }
        // The tail is always last, so the list holds the number of sections plus two rows.
        items.add(TailData())
        return items
    }
}
