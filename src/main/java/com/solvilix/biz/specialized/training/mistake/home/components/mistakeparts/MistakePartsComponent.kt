/*
 * Wraps a RecyclerView, inflated from its own layout, as a BaseViewComponent. It sets up a
 * vertical list backed by MistakePartsAdapter and forwards row clicks unchanged to
 * partClickAction. updateParts depends on mAdapter, which is only set in onViewInflated, so it
 * must not be called before inflation.
 */
package com.solvilix.biz.specialized.training.mistake.home.components.mistakeparts

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.ViewGroup
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.view.component.BaseViewComponent
import com.solvilix.biz.specialized.training.R
import kotlinx.android.synthetic.main.biz_specialized_training_component_mistake_parts.view.*

class MistakePartsComponent(
    context: Context,
    parent: ViewGroup,
    private val partClickAction: (partId: Int, partName: String, isMistakeNumExisted: Boolean) -> Unit
): BaseViewComponent<List<VModelMistakePart>>(
    context,
    parent,
    view = parent.inflate2(R.layout.biz_specialized_training_component_mistake_parts)
) {
  // Assigned in onViewInflated. updateParts throws if it is called earlier.
  private lateinit var mAdapter: MistakePartsAdapter

  override fun onViewInflated() {
    with(rootView) {
      mAdapter = MistakePartsAdapter { partId, labelTitle, isMistakeNumExisted ->
        partClickAction(partId, labelTitle, isMistakeNumExisted)
      }
      mistake_parts_rv.apply {
        // The qualifier is needed because, inside with(rootView) and apply, a bare context would
        // resolve to the view's context.
        layoutManager = LinearLayoutManager(this@MistakePartsComponent.context)
        adapter = mAdapter
      }
    }
  }

  override fun onViewReady() {
    // No work is needed once the view is ready.
    rootView.apply {
    }
  }

  fun updateParts(viewModel: List<VModelMistakePart>) {
    mAdapter.replaceItems(viewModel)
  }

}
