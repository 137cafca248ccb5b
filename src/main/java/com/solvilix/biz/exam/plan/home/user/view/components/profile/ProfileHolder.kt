/*
 * Fills the header section of a user's home page from a VModelProfile and forwards taps to the two
 * callbacks passed in. The constructor inflates the layout. onViewInflated bolds the
 * study-progress label, and onViewReady attaches the click listeners. Each bind call stores the
 * model that those listeners read, so bind must run before any tap.
 */
package com.solvilix.biz.exam.plan.home.user.view.components.profile

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.solvilix.biz.base.cview.PrettyShapeImageView
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.ktx.loadImage
import com.solvilix.biz.base.ktx.setFakeBold
import com.solvilix.biz.base.ktx.setVisible
import com.solvilix.biz.base.view.component.BaseViewComponent
import com.solvilix.biz.exam.plan.R
import com.solvilix.ui.cview.HorizontalProgressView

/**
 * 用户主页顶端信息区域
 */
internal class ProfileHolder(
    context: Context,
    parent: ViewGroup,
    private val careUrlAction: (String) -> Unit,
    private val studyProgressUrlAction: (String, String) -> Unit
) : BaseViewComponent<VModelProfile>(context, parent, view = parent.inflate2(R.layout.biz_exam_plan_component_profile)) {

    /**
     * Only bind assigns this. Both click listeners read it, so a tap before the first bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mViewModel: VModelProfile

    override fun onViewInflated() {
        rootView.findViewById<TextView>(R.id.profile_tv_study_progress)!!.setFakeBold()
    }

    override fun onViewReady() {
        rootView.findViewById<LinearLayout>(R.id.profile_layout_study_progress)!!
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Both the progress URL and the plan id come from whichever model was bound
                    // most recently, not from the one present when the listener was attached.
                    studyProgressUrlAction(mViewModel.studyProgressUrl, mViewModel.planId)
                }
            })

        rootView.findViewById<TextView>(R.id.profile_btn_care_service)!!
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    careUrlAction(mViewModel.careServiceUrl)
                }
            })
    }

    fun bind(viewModel: VModelProfile) {
        this.mViewModel = viewModel

        // Hides or shows the whole care-service container. The button's listener stays attached
        // either way.
        rootView.findViewById<FrameLayout>(R.id.profile_layout_care_service)!!.setVisible(viewModel.isShowCareService)

        // The avatar container becomes visible only when the image load reports success. Nothing
        // here hides it again, so after a later bind whose load fails, it stays visible.
        rootView.findViewById<PrettyShapeImageView>(R.id.profile_iv_avatar)!!.loadImage(url = viewModel.avatarUrl,
            onLoaded = {
                rootView.findViewById<FrameLayout>(R.id.profile_layout_avatar)!!.visibility = View.VISIBLE
            })

        rootView.findViewById<HorizontalProgressView>(R.id.profile_pb_study_progress)!!.setProgress(viewModel.progress)
        rootView.findViewById<HorizontalProgressView>(R.id.profile_pb_study_progress)!!
            .setMax(viewModel.max)

        // The label is a Spanned, so any styling built into it is kept when it is shown.
        rootView.findViewById<TextView>(R.id.profile_tv_check_in_days)!!.text = viewModel.checkInDaysLabel
    }

}
