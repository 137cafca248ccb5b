/*
 * Wraps a vertical list of lecture sheets in a view component built from its own layout.
 * onViewInflated must run before render, because it creates the adapter that render fills. A tap
 * on a row reaches lectureSheetClickAction with that sheet's url and title.
 */
package com.solvilix.biz.exam.plan.lecture.components.sheets

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.view.component.BaseViewComponent
import com.solvilix.biz.exam.plan.R2

class LectureSheetsComponent(
    context: Context,
    parent: ViewGroup,
    private val lectureSheetClickAction: (String, String) -> Unit
) : BaseViewComponent<List<VModelLectureSheet>>(
    context,
    parent,
    view = parent.inflate2(R2.layout2.biz_exam_plan_component_lecture_sheets)
) {
    private lateinit var adapter: LectureSheetAdapter

    override fun onViewInflated() {
        val view = rootView
        adapter = LectureSheetAdapter { url, title -> lectureSheetClickAction(url, title) }
        with(view.findViewById<RecyclerView>(R2.id2.lecture_sheets_rv)!!) {
            // Both right-hand sides are qualified with the component, because inside with the bare
            // names would resolve to the RecyclerView's own context and adapter.
            layoutManager = LinearLayoutManager(this@LectureSheetsComponent.context)
            adapter = this@LectureSheetsComponent.adapter
        }
    }

    override fun onViewReady() {
        rootView
    }

    fun render(viewModel: List<VModelLectureSheet>) {
        adapter.setItems(viewModel)
    }
}
