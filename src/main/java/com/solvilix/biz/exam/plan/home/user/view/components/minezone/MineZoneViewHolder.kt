/*
 * Mine-zone card with six entries: after inflation their labels are bolded, and once the view is
 * ready each entry's click calls the matching constructor callback. Four callbacks receive a URL
 * or planId from the VModelMineZone set through setViewModel. The download and feedback callbacks
 * take no arguments.
 */
package com.solvilix.biz.exam.plan.home.user.view.components.minezone

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.ktx.setFakeBold
import com.solvilix.biz.base.view.component.BaseViewComponent
import com.solvilix.biz.exam.plan.R2

class MineZoneViewHolder(
  context: Context,
  parent: ViewGroup,
  private val courseListAction: (courseListUrl: String) -> Unit,
  private val tabloidAction: (tabloidUrl: String) -> Unit,
  private val downloadAction: () -> Unit,
  private val teachInfoAction: (planId: String) -> Unit,
  private val feedBackAction: () -> Unit,
  private val scholarshipAction: (scholarshipUrl: String) -> Unit,
) : BaseViewComponent<VModelMineZone>(
  context,
  parent,
  -1,
  parent.inflate2(R2.layout2.biz_exam_plan_component_mine_zone),
  false
) {

  /**
   * Stays unset until setViewModel is called. Before then, clicks on the four entries that need
   * data throw, while download and feedback never read it.
   */
  private lateinit var viewModel: VModelMineZone

  override fun onViewInflated() {
    rootView.findViewById<TextView>(R2.id.mine_view_course_list)!!.setFakeBold()
    rootView.findViewById<TextView>(R2.id.mine_view_download)!!.setFakeBold()
    rootView.findViewById<TextView>(R2.id.mine_view_feed_back)!!.setFakeBold()
    rootView.findViewById<TextView>(R2.id.mine_view_tabloid)!!.setFakeBold()
    rootView.findViewById<TextView>(R2.id.mine_view_teach_info)!!.setFakeBold()
    rootView.findViewById<TextView>(R2.id.mine_tv_scholarship)!!.setFakeBold()
  }

  override fun onViewReady() {
    rootView.findViewById<TextView>(R2.id.mine_view_course_list)!!.setOnClickListener {
      // When the model comes from toMineZone, this is the plan's class schedule URL.
      courseListAction(viewModel.courseListUrl)
    }
    // The click target is the whole LinearLayout row, while bolding was applied to the separate
    // mine_tv_scholarship label.
    rootView.findViewById<LinearLayout>(R2.id.mine_view_scholarship)!!.setOnClickListener {
      scholarshipAction(viewModel.scholarshipUrl)
    }
    rootView.findViewById<TextView>(R2.id.mine_view_tabloid)!!.setOnClickListener {
      tabloidAction(viewModel.tabloidUrl)
    }
    rootView.findViewById<TextView>(R2.id.mine_view_download)!!.setOnClickListener {
      downloadAction()
    }
    rootView.findViewById<TextView>(R2.id.mine_view_teach_info)!!.setOnClickListener {
      teachInfoAction(viewModel.planId)
    }
    rootView.findViewById<TextView>(R2.id.mine_view_feed_back)!!.setOnClickListener {
      feedBackAction()
    }
  }

  /**
   * Only stores the reference; the listeners read it on each click, so replacing it needs no
   * rebinding.
   */
  fun setViewModel(viewModel: VModelMineZone) {
    this.viewModel = viewModel
  }
}
