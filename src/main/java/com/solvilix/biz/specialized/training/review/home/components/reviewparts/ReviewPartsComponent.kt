/*
 * Hosts the review-parts list. onViewInflated creates the adapter and attaches it to the inflated
 * RecyclerView with a vertical LinearLayoutManager, and showParts passes each new list to that
 * adapter. Row taps reach partClickAction with their arguments unchanged.
 */
package com.solvilix.biz.specialized.training.review.home.components.reviewparts

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.view.component.BaseViewComponent
import com.solvilix.biz.specialized.training.R

class ReviewPartsComponent(context: Context,
                           parent: ViewGroup,
                           private val partClickAction: (sectionType: Int, sectionTypeName: String) -> Unit
) : BaseViewComponent<List<VModelReviewPart>>(context, parent,
        view = parent.inflate2(R.layout.biz_specialized_training_component_review_parts)) {

    /**
     * Assigned only in onViewInflated, which has to run before showParts uses it.
     */
    private lateinit var mAdapter: ReviewPartsAdapter

    override fun onViewInflated() {
        rootView.let {
            mAdapter = ReviewPartsAdapter(
                partItemClickAction = { sectionType, labelTitle ->
                    partClickAction.invoke(sectionType, labelTitle)
                }
            )
            with(it.findViewById<RecyclerView>(R.id.review_parts_rv)!!) {
                layoutManager = LinearLayoutManager(this@ReviewPartsComponent.context)
                adapter = this@ReviewPartsComponent.mAdapter
            }
        }
    }

    override fun onViewReady() {
        rootView.let { }
    }

    fun showParts(viewModel: List<VModelReviewPart>) {
        // Replaces all rows at once; an empty list clears the list.
        mAdapter.setItems(viewModel)
    }
}
