/*
 * Shows a card with a title, summary and publish date from a VModelTabloid, and passes the model's
 * url to the host's callback when the card is tapped. bind stores the model that the click
 * listener reads, so a tap before the first bind fails on the lateinit field.
 */
package com.solvilix.biz.exam.plan.home.camp.view.components.tabloid

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.solvilix.biz.base.cview.ShadowLayout
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.ktx.setVisible
import com.solvilix.biz.base.view.component.BaseViewComponent
import com.solvilix.biz.exam.plan.R

class TabloidViewHolder(context: Context,
                        parent: ViewGroup,
                        private val tabloidAction: (url: String) -> Unit
) : BaseViewComponent<VModelTabloid>(context, parent, view = parent.inflate2(R.layout.biz_exam_plan_component_tabloid)) {

    /**
     * Assigned only in bind and read by the click listener.
     */
    private lateinit var mViewModel: VModelTabloid

    override fun onViewInflated() {
        rootView
    }

    override fun onViewReady() {
        rootView.setOnClickListener {
            tabloidAction(mViewModel.url)
        }
    }

    fun bind(viewModel: VModelTabloid) {
        this.mViewModel = viewModel
        rootView.run {
            // Only the inner ShadowLayout is hidden, not the root, and the text fields are set
            // whether or not it is shown.
            findViewById<ShadowLayout>(R.id.tabloid_layout)!!.setVisible(viewModel.show)
            findViewById<TextView>(R.id.tabloid_tv_title)!!.text = viewModel.title
            findViewById<TextView>(R.id.tabloid_tv_content)!!.text = viewModel.summary
            findViewById<TextView>(R.id.tabloid_tv_date)!!.text = viewModel.publishedAt
        }
    }
}
