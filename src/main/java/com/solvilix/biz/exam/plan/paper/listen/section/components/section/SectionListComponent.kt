/*
 * Builds the listening-section list. bindData inflates one row per view model, sets the row's bold
 * label and its logo drawable, and appends the row to the root view group. Tapping a row hands the
 * caller every section id and label along with the tapped index.
 */
package com.solvilix.biz.exam.plan.paper.listen.section.components.section

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.ktx.setCompoundDrawablesWithBounds
import com.solvilix.biz.base.ktx.setFakeBold
import com.solvilix.biz.base.view.component.BaseViewComponent
import com.solvilix.biz.exam.plan.R

/**
 * 听力模块列表
 */
class SectionListComponent(
  context: Context,
  parent: ViewGroup,
  private val sectionClickAction: (
    sectionIds: List<String>,
    sectionList: List<String>,
    position: Int
  ) -> Unit
) : BaseViewComponent<List<VModelSection>>(
  context = context,
  parent = parent,
  view = parent.inflate2(R.layout.biz_exam_plan_component_section)
) {
  // only touches the root view
  override fun onViewInflated() {
    with(rootView) {}
  }

  // only touches the root view
  override fun onViewReady() {
    with(rootView) {}
  }

  /**
   * Rows are only added and never cleared, so each call appends after whatever children the root
   * already holds.
   */
  fun bindData(viewModel: List<VModelSection>) = with(rootView as ViewGroup) {
    viewModel.forEachIndexed { index, vm ->
      inflate2(R.layout.biz_exam_plan_layout_item_listen_section).run {
        findViewById<TextView>(R.id.listen_section_tv_label)!!.setFakeBold()
        findViewById<TextView>(R.id.listen_section_tv_label)!!.text = vm.sectionLabel
        findViewById<TextView>(R.id.listen_section_tv_label)!!.setCompoundDrawablesWithBounds(vm.sectionLogo)
        setOnClickListener {
          // The id and label lists are rebuilt from the bound list on every click. For example,
          // with three sections, tapping the second passes all three ids, all three labels and
          // index 1.
          sectionClickAction(viewModel.map { it.sectionId }, viewModel.map { it.sectionLabel }, index)
        }
        addView(this)
      }
    }
  }
}
