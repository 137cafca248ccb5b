/*
 * Renders the guide's bottom bar: a start-training button and an underlined video link.
 * bindViewModel stores the latest video data and sets the link text. The link's click handler
 * reads that stored data only when clicked, so a click before any bind passes the empty defaults.
 */
package com.solvilix.biz.specialized.training.guide.components.bottom

import android.content.Context
import android.graphics.Paint
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.view.component.BaseViewComponent
import com.solvilix.biz.specialized.training.R

class GuideBottomHolder(
    context: Context,
    parent: ViewGroup,
    private val jumpTrainingAction: () -> Unit,
    private val jumpVideoAction: (List<String>, List<String>, String, String) -> Unit
) : BaseViewComponent<VModelGuideBottom>(context, parent, view = parent.inflate2(R.layout.biz_specialized_training_component_guide_bottom)) {

    /**
     * Empty placeholder so the video click handler has values before bindViewModel runs; each bind
     * replaces it whole.
     */
    private var viewModel = VModelGuideBottom("", listOf(), listOf(), "")

    override fun onViewInflated() {
        val tv = rootView.findViewById<TextView>(R.id.guide_bottom_tv_video)!!
        // Assigning flags replaces every existing paint flag, which is why anti-aliasing is turned
        // back on right after.
        tv.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tv.paint.isAntiAlias = true
    }

    override fun onViewReady() {
        rootView.run {
            findViewById<Button>(R.id.guide_bottom_btn_start_training)!!.setOnClickListener {
                jumpTrainingAction()
            }

            findViewById<TextView>(R.id.guide_bottom_tv_video)!!.setOnClickListener {
                jumpVideoAction(viewModel.videoUrls, viewModel.coverUrls, viewModel.videoIntroTitle, viewModel.videoIntro)
            }
        }
    }

    fun bindViewModel(viewModel: VModelGuideBottom) {
        this.viewModel = viewModel
        rootView.findViewById<TextView>(R.id.guide_bottom_tv_video)!!.text = viewModel.videoIntroTitle
    }
}
