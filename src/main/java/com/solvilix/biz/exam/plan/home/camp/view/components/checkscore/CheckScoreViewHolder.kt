/*
 * Shows a check-score card whose title, description and visibility come from the bound model, and
 * hands the model's URL to the supplied action when the whole card is tapped. The title is made
 * fake bold once after inflation, while the text is reset on every bind.
 */
package com.solvilix.biz.exam.plan.home.camp.view.components.checkscore

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.ktx.setFakeBold
import com.solvilix.biz.base.view.component.BaseViewComponent
import com.solvilix.biz.exam.plan.R

class CheckScoreViewHolder(
    context: Context,
    parent: ViewGroup,
    isBoldLargeFont: Boolean,
    private val checkScoreAction: (String) -> Unit
) : BaseViewComponent<VModelCheckScore>(
    context = context,
    parent = parent,
    view = parent.inflate2(R.layout.biz_exam_plan_component_check_score),
    clear = isBoldLargeFont
) {

    /**
     * Must be assigned by bind before a tap, since the click listener reads it.
     */
    private lateinit var viewModel: VModelCheckScore

    override fun onViewInflated() {
        val tvTitle = rootView.findViewById<TextView>(R.id.check_score_tv_title)
        tvTitle!!.setFakeBold()
    }

    override fun onViewReady() {
        rootView.setOnClickListener {
            checkScoreAction(viewModel.checkScoreUrl)
        }
    }

    fun bind(viewModel: VModelCheckScore) {
        this.viewModel = viewModel

        if (viewModel.isVisible) {
            rootView.visibility = View.VISIBLE
            val tvTitle = rootView.findViewById<TextView>(R.id.check_score_tv_title)
            tvTitle!!.text = viewModel.title
            val tvDes = rootView.findViewById<TextView>(R.id.check_score_tv_des)
            tvDes!!.text = viewModel.des
        } else {
            // Hidden cards skip the text updates, so the old title and description stay until the
            // card is shown again.
            rootView.visibility = View.GONE
        }
    }
}
