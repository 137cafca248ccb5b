/*
 * Shows a banner card with images, remaining exam days and target grade, and passes the study card
 * URL to the supplied action when the banner image is tapped. The click listener is set once in
 * onViewReady and reads whatever model the latest bind stored.
 */
package com.solvilix.biz.exam.plan.home.camp.view.components.banner

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.ktx.loadImage
import com.solvilix.biz.base.view.component.BaseViewComponent
import com.solvilix.biz.exam.plan.R

class BannerViewHolder(
    context: Context,
    parent: ViewGroup,
    private val studyCardAction: (url: String) -> Unit
) : BaseViewComponent<VModelBanner>(
    context = context,
    parent = parent,
    view = parent.inflate2(R.layout.biz_exam_plan_component_banner)
) {

    /**
     * Must be set by bind before the banner is tapped, or reading it throws.
     */
    private lateinit var viewModel: VModelBanner

    override fun onViewInflated() {
        rootView
    }

    override fun onViewReady() {
        rootView.findViewById<ImageView>(R.id.banner_iv_banner)!!.setOnClickListener {
            studyCardAction(viewModel.studyCardUrl)
        }
    }

    /**
     * Views are looked up again on every bind; each non-null assertion throws if the layout lacks
     * the id.
     */
    fun bind(viewModel: VModelBanner) {
        this.viewModel = viewModel
        val iv = rootView.findViewById<ImageView>(R.id.banner_iv_banner)
        iv!!.loadImage(
            urls = viewModel.bannerUrls
        )
        val tvExamRemainDays = rootView.findViewById<TextView>(R.id.banner_tv_level_exam_days)
        tvExamRemainDays!!.text = viewModel.examRemainDays
        val tvTargetGrade = rootView.findViewById<TextView>(R.id.banner_tv_target_grade)
        tvTargetGrade!!.text = viewModel.targetGrade
    }
}
