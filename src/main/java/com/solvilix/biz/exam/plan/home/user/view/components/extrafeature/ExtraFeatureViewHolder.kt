/*
 * Extra-feature card that bolds its three labels once inflated and routes each label's click to a
 * callback supplied by the caller. Each callback gets data from the current VModelExtraFeature.
 * The callbacks are fixed at construction, while the model arrives later through setViewModel,
 * which must happen before the first click.
 */
package com.solvilix.biz.exam.plan.home.user.view.components.extrafeature

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.ktx.setFakeBold
import com.solvilix.biz.base.view.component.BaseViewComponent
import com.solvilix.biz.exam.plan.R2

class ExtraFeatureViewHolder(
  context: Context,
  parent: ViewGroup,
  private val grammarHelpAction: (grammarUrl: String, planId: String) -> Unit,
  private val cetPaperAction: (planId: String) -> Unit,
  private val watchLiveAction: (planId: String) -> Unit
) : BaseViewComponent<VModelExtraFeature>(
  context,
  parent,
  -1,
  parent.inflate2(R2.layout2.biz_exam_plan_component_extra_feature),
  false
) {

  /**
   * Stays unset until setViewModel is called; a click before that throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var viewModel: VModelExtraFeature

  override fun onViewInflated() {
    rootView.findViewById<TextView>(R2.id.extra_feature_tv_grammar)!!.setFakeBold()
    rootView.findViewById<TextView>(R2.id.extra_feature_tv_cet_paper)!!.setFakeBold()
    rootView.findViewById<TextView>(R2.id.extra_feature_tv_live)!!.setFakeBold()
  }

  override fun onViewReady() {
    rootView.findViewById<TextView>(R2.id.extra_feature_tv_grammar)!!.setOnClickListener {
      // The model is read at click time, so a later setViewModel changes what is passed without
      // rewiring the listeners.
      grammarHelpAction(viewModel.grammarUrl, viewModel.planId)
    }
    rootView.findViewById<TextView>(R2.id.extra_feature_tv_cet_paper)!!.setOnClickListener {
      cetPaperAction(viewModel.planId)
    }
    rootView.findViewById<TextView>(R2.id.extra_feature_tv_live)!!.setOnClickListener {
      watchLiveAction(viewModel.planId)
    }
  }

  fun setViewModel(viewModel: VModelExtraFeature) {
    this.viewModel = viewModel
  }
}
