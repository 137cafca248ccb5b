/*
 * Hosts a titled six-column grid of results and forwards taps on a result to the action given by
 * the caller. The adapter is built and attached in onViewInflated, which must run before render,
 * because render hands the list to that lateinit adapter.
 */
package com.solvilix.biz.specialized.training.report.components.resultlist

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.ktx.setFakeBold
import com.solvilix.biz.base.view.component.BaseViewComponent
import com.solvilix.biz.specialized.training.R

internal class ResultListComponent(
    context: Context,
    parent: ViewGroup,
    private val jumpToTrainingAction: (Int) -> Unit
) :
    BaseViewComponent<List<VModelResult>>(
        context,
        parent,
        view = parent.inflate2(R.layout.biz_specialized_training_component_result_list)
    ) {

    private lateinit var adapter: ResultListAdapter

    override fun onViewInflated() {
        rootView.findViewById<TextView>(R.id.result_list_tv_label)!!.setFakeBold()
        // The lambda passes the tapped adapter position through unchanged.
        adapter = ResultListAdapter { jumpToTrainingAction(it) }
        rootView.findViewById<RecyclerView>(R.id.result_list_rv)!!.apply {
            // Six columns are filled row by row, so 14 results give rows of 6, 6 and 2.
            layoutManager = GridLayoutManager(this@ResultListComponent.context, 6, GridLayoutManager.VERTICAL, false)
            adapter = this@ResultListComponent.adapter
        }
    }

    override fun onViewReady() {

    }

    fun render(viewModel: List<VModelResult>) {
        adapter.setResults(viewModel)
    }

}
