/*
 * Shows a clickable row of avatars with a check-in label, and sends the bound model's url and
 * planId to the host's callback when the row is tapped. The click listener set in onViewReady
 * reads the lateinit model, so bind must run before the first tap or the read throws. Each bind
 * clears the avatars added earlier, so binding again replaces the row instead of adding to it.
 */
package com.solvilix.biz.exam.plan.home.camp.view.components.deskmate

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.solvilix.biz.base.cview.PrettyShapeImageView
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.ktx.loadImage
import com.solvilix.biz.base.ktx.setVisible
import com.solvilix.biz.base.view.component.BaseViewComponent
import com.solvilix.biz.exam.plan.R
import com.solvilix.biz.exam.plan.common.cview.AvatarListLayout

class DeskMateViewHolder(
        context: Context,
        parent: ViewGroup,
        private val deskMateAction: (url: String, examPlanId: String) -> Unit
) : BaseViewComponent<VModelDeskMate>(context, parent, view = parent.inflate2(R.layout.biz_exam_plan_component_deskmate)) {

    /**
     * Assigned only in bind and read later by the click listener.
     */
    private lateinit var mViewModel: VModelDeskMate

    override fun onViewInflated() {
        rootView
    }

    override fun onViewReady() {
        rootView.setOnClickListener {
            deskMateAction.invoke(mViewModel.url, mViewModel.planId)
        }
    }

    fun bind(viewModel: VModelDeskMate) {
        this.mViewModel = viewModel
        rootView.run {
            // When isShowDeskMate is false the whole root is hidden, but the label and avatars
            // below are still filled in.
            setVisible(viewModel.isShowDeskMate)

            // Cleared first so that calling bind again does not keep avatars from an earlier
            // model.
            findViewById<AvatarListLayout>(R.id.desk_mate_avatar_list_layout)!!.removeAllViews()
            findViewById<TextView>(R.id.desk_mate_tv_check_in_num)!!.text = viewModel.checkInLabel

            // Adds one avatar item per URL in list order, so an empty list leaves the row empty.
            for (url in mViewModel.avatarUrls) {
                findViewById<AvatarListLayout>(R.id.desk_mate_avatar_list_layout)!!
                        .addView(findViewById<AvatarListLayout>(R.id.desk_mate_avatar_list_layout)!!
                                .inflate2(R.layout.biz_exam_plan_layout_item_avatar).apply {
                                    findViewById<PrettyShapeImageView>(R.id.item_avatar_iv)!!.loadImage(url = url)
                                })
            }
        }
    }
}
