/*
 * Wraps a vertical list of papers in a view component that inflates its own layout into the
 * parent. onViewInflated builds the adapter and attaches it. render then hands each new list to
 * that adapter, and taps pass through unchanged to the constructor's callback.
 */
package com.solvilix.biz.exam.plan.paper.listen.list.components.paperlist

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.ViewGroup
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.view.component.BaseViewComponent
import com.solvilix.biz.exam.plan.R
import kotlinx.android.synthetic.main.biz_exam_plan_component_paper_list.view.*

class PaperListComponent(context: Context, parent: ViewGroup,
                         private val paperClickAction: (paperId: String, title: String) -> Unit):
        BaseViewComponent<List<VModelPaperItem>>(context, parent, view = parent.inflate2(R.layout.biz_exam_plan_component_paper_list)) {

    // lateinit: calling render before onViewInflated has assigned this throws
    // UninitializedPropertyAccessException.
    private lateinit var mAdapter: PaperListAdapter

    override fun onViewInflated() {
        mAdapter = PaperListAdapter { paperId, title ->
            paperClickAction.invoke(paperId, title)
        }
        // A LinearLayoutManager with its default settings stacks the rows vertically, one below
        // another.
        this.rootView.paper_list_rv.layoutManager = LinearLayoutManager(this.context)
        this.rootView.paper_list_rv.adapter = mAdapter
    }

    override fun onViewReady() {
        with(this.rootView) { }
    }

    fun render(viewModel: List<VModelPaperItem>) {
        mAdapter.replaceItems(viewModel)
    }

}
