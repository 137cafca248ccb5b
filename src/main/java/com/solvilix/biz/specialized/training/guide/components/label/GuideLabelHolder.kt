/*
 * Wraps the guide label layout as a view component. The section-title text view is made fake-bold
 * once, when the layout inflates. After that, each updateLabels call copies the section title and
 * total-question text from a VModelGuideLabel into the two text views.
 */
package com.solvilix.biz.specialized.training.guide.components.label

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.ktx.setFakeBold
import com.solvilix.biz.base.view.component.BaseViewComponent
import com.solvilix.biz.specialized.training.R

class GuideLabelHolder(context: Context, parent: ViewGroup) :
        BaseViewComponent<VModelGuideLabel>(context, parent, view = parent.inflate2(R.layout.biz_specialized_training_component_guide_label)) {

    override fun onViewInflated() {
        // The bold styling is set here, not in updateLabels, so it is applied once per inflated
        // layout rather than on every update.
        rootView.findViewById<TextView>(R.id.guide_label_tv_num_section)!!.setFakeBold()
    }

    override fun onViewReady() {
        rootView.run {
        }
    }

    /**
     * Overwrites both labels on every call, so the views always show the most recently passed view
     * model.
     */
    fun updateLabels(viewModel: VModelGuideLabel) {
        rootView.findViewById<TextView>(R.id.guide_label_tv_num_section)!!
            .also { it.text = viewModel.labelSectionTitle }
        rootView.findViewById<TextView>(R.id.guide_label_tv_num_total_question)!!
            .also { it.text = viewModel.labelQuestionTotalNum }
    }
}
