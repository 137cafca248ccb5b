/*
 * Renders a special course as a RecyclerView driven by a MultiTypeAdapter, with a head entry
 * (ItemData), learning items and a tail entry (TailData). The constructor inflates the list and
 * makes it the parent's only child. bindData replaces the whole content, and refreshSection marks
 * one section finished and adds one to the head's progress. The items list is shared by the
 * adapter, the click handler and both update methods.
 */
package com.solvilix.biz.course.special.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.course.R
import com.solvilix.biz.course.special.widget.adapter.SpecialHeadBinder
import com.solvilix.biz.course.special.widget.adapter.SpecialItemBinder
import com.solvilix.biz.course.special.widget.adapter.SpecialTailBinder
import com.solvilix.biz.course.special.widget.model.ItemData
import com.solvilix.biz.course.special.widget.model.LearningItem
import com.solvilix.biz.course.special.widget.model.SpecialItem
import com.solvilix.biz.course.special.widget.model.TailData
import me.drakeet.multitype.MultiTypeAdapter
import org.apache.commons.lang3.StringUtils

class CourseSpecialWidget(
    private val context: Context,
    parent: ViewGroup,
    private val onSectionClick: ((sectionId: String, position: Int) -> Unit)?) {
    private lateinit var adapter: MultiTypeAdapter
    private lateinit var viewRoot: RecyclerView
    /**
     * The same instance is handed to the adapter in bindData, so in-place edits become visible
     * once the adapter is notified.
     */
    private val items = mutableListOf<SpecialItem>()

    init {
        setUpRecyclerView(parent)
    }

    private fun setUpRecyclerView(parent: ViewGroup) {
        adapter = MultiTypeAdapter()
        adapter.register(ItemData::class.java, SpecialHeadBinder())
        adapter.register(TailData::class.java, SpecialTailBinder())
        // The click position indexes items; only a LearningItem triggers the callback, with its
        // title used as the section id.
        adapter.register(LearningItem::class.java, SpecialItemBinder { position ->
            val item = items[position]
            if (item is LearningItem) {
                onSectionClick?.invoke(item.title, position)
            }
        })
        viewRoot = parent.inflate2(R.layout.biz_course_layout_course_special) as RecyclerView
        viewRoot.layoutManager = LinearLayoutManager(context)
        viewRoot.adapter = adapter
        // Whatever the parent held before is dropped, so the RecyclerView is its only child.
        parent.removeAllViews()
        parent.addView(viewRoot)
    }

    fun bindData(model: VModelCourseSpecial) {
        // Clearing and refilling keeps the same list instance; the notify is posted to the view's
        // queue rather than run immediately.
        items.clear()
        items.addAll(model.getCourseRenderingList(context))
        adapter.items = items
        viewRoot.post {
            adapter.notifyDataSetChanged()
        }
    }

    //更新sectionItem的学习进度
    fun refreshSection(sectionId: String, position: Int) {
        if (items.isEmpty()) return
        // Out-of-range positions are ignored. For example, with head progress 3 of total 10 and an
        // unfinished matching item at 4, the head becomes 4 of 10, the item's progress becomes 2,
        // and rows 0 and 4 are notified.
        if (adapter.itemCount <= 0 || position >= items.size) return
        val headItem = items[0]
        val item = items[position]
        // A section already at 2 returns early, so a repeated event does not raise the head count
        // again.
        if (item is LearningItem && item.progress == 2) {
            return
        }
        // The head is only updated when the item at position has the given id, and it must be at
        // index 0.
        if (headItem is ItemData && item is LearningItem && StringUtils.equals(item.title, sectionId)) {
            //更新头View的学习进度
            headItem.progress = headItem.progress + 1
            headItem.description = VModelCourseSpecial.getDescription(context, headItem.progress, headItem.total)
        }
        if (item is LearningItem && StringUtils.equals(item.title, sectionId)) {
            item.progress = 2
            // The toggler reads progress each time it runs, so it reflects this change.
            item.onActionClick = VisibilityToggler(item)
        }
        viewRoot.post{
            adapter.notifyItemChanged(0)
            adapter.notifyItemChanged(position)
        }
    }
}
