/*
 * Builds the paper home card from its layout. Once the view is inflated, it bolds the level intro
 * and the two action labels and underlines the guide video link. It then wires each tappable view
 * to one of the constructor callbacks. bindViewModel stores the view model and fills three text
 * views. Every click handler except check grade reads that stored model at tap time, so binding
 * must happen before those taps.
 */
package com.solvilix.biz.exam.plan.paper.home.components.paperhome

import android.content.Context
import android.graphics.Paint
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.ktx.setFakeBold
import com.solvilix.biz.base.view.component.BaseViewComponent
import com.solvilix.biz.exam.plan.R

class PaperHomeComponent(
  context: Context,
  parent: ViewGroup,
  private val paperListAction: (paperRealNum: String, paperSetsId: String) -> Unit,
  private val videoAnalysisAction: (levelLabel:String, level: Int) -> Unit,
  private val checkGradeAction: () -> Unit,
  private val guideVideoAction: (List<String>, List<String>, String, String, String) -> Unit
) : BaseViewComponent<VModelPaperHome>(
    context,
    parent,
    view = parent.inflate2(R.layout.biz_exam_plan_component_paper_home)) {

  /**
   * Lateinit and set only in bindViewModel, so a click that reads it before the first bind throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var mViewModel: VModelPaperHome

  override fun onViewInflated() {
    val layout = rootView.findViewById<TextView>(R.id.paper_home_tv_level_intro)
    layout!!.setFakeBold()

    val checkGradeBtn = rootView.findViewById<TextView>(R.id.paper_home_tv_paper_check_grade)
    checkGradeBtn!!.setFakeBold()

    val videoAnalysisBtn = rootView.findViewById<TextView>(R.id.paper_home_tv_paper_video_analysis)
    videoAnalysisBtn!!.setFakeBold()

    // Underline the guide video link
    val videoGuideBtn = rootView.findViewById<TextView>(R.id.paper_home_tv_guide_video)
    val paint = videoGuideBtn!!.paint
    // Assigning flags replaces every flag already on the paint, including anti-aliasing, so
    // anti-aliasing is switched back on right after.
    paint.flags = Paint.UNDERLINE_TEXT_FLAG
    paint.isAntiAlias = true
  }

  override fun onViewReady() {
    rootView.findViewById<LinearLayout>(R.id.paper_home_layout_level_intro)!!.setOnClickListener {
      // Reads the model at tap time, so it passes the levelLabel and paperSetsId of the most
      // recent bind, not those present when the listener was set.
      paperListAction.invoke(mViewModel.levelLabel, mViewModel.paperSetsId)
    }

    rootView.findViewById<TextView>(R.id.paper_home_tv_guide_video)!!.setOnClickListener {
      guideVideoAction.invoke(mViewModel.videoUrls, mViewModel.coverUrls, mViewModel.videoTitle,
          mViewModel.videoIntro, mViewModel.videoIntroTitle)
    }

    rootView.findViewById<TextView>(R.id.paper_home_tv_paper_check_grade)!!.setOnClickListener {
      // The only handler that does not read mViewModel, so it works even before any bind.
      checkGradeAction.invoke()
    }

    rootView.findViewById<TextView>(R.id.paper_home_tv_paper_video_analysis)!!
        .setOnClickListener {
      // Sends a fixed label together with the bound level, rather than a label from the view
      // model.
      videoAnalysisAction.invoke("视频解析", mViewModel.level)
    }
  }

  fun bindViewModel(viewModel: VModelPaperHome) {
    this.mViewModel = viewModel
    rootView.findViewById<TextView>(R.id.paper_home_tv_level_intro)!!.text = viewModel.levelLabel
    rootView.findViewById<TextView>(R.id.paper_home_tv_paper_num)!!.text = viewModel.paperNumLabel
    rootView.findViewById<TextView>(R.id.paper_home_tv_guide_video)!!.text = viewModel.videoGuideLabel
  }
}
