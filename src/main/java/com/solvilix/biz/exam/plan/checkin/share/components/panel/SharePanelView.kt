/*
 * Drives a share panel: onViewReady wires the award label and three channel buttons to
 * constructor-supplied callbacks, and bind sets the award label's text, visibility and URL from
 * VModelSharePanel.
 */
package com.solvilix.biz.exam.plan.checkin.share.components.panel

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.ktx.setVisible
import com.solvilix.biz.base.view.component.BaseViewComponent
import com.solvilix.biz.exam.plan.R2

class SharePanelView(
    context: Context,
    parent: ViewGroup,
    private val awardUrlAction: (String) -> Unit,
    private val momentShareAction: () -> Unit,
    private val wechatShareAction: () -> Unit,
    private val weiboShareAction: () -> Unit
) : BaseViewComponent<VModelSharePanel>(context, parent, view = parent.inflate2(R2.layout2.biz_exam_plan_component_share_panel)) {

    /**
     * Stays empty until bind runs, so an award click before binding passes an empty string to
     * awardUrlAction.
     */
    private var awardUrl = ""

    override fun onViewInflated() {

    }

    override fun onViewReady() {
        rootView.apply {
            findViewById<TextView>(R2.id.share_tv_award)!!.setOnClickListener { awardUrlAction(awardUrl) }
            findViewById<TextView>(R2.id.share_channel_view_wechat_moment)!!.setOnClickListener { momentShareAction() }
            findViewById<TextView>(R2.id.share_channel_view_wechat)!!.setOnClickListener { wechatShareAction() }
            findViewById<TextView>(R2.id.share_channel_view_weibo)!!.setOnClickListener { weiboShareAction() }
        }
    }

    fun bind(viewModel: VModelSharePanel) {
        // Only the field changes here; the click listener set in onViewReady reads it at click
        // time, so no rewiring is needed.
        awardUrl = viewModel.awardUrl
        rootView.findViewById<TextView>(R2.id.share_tv_award)!!.setVisible(viewModel.isAwardVisible)
        rootView.findViewById<TextView>(R2.id.share_tv_award)!!.text = viewModel.awardLabel
    }

}
