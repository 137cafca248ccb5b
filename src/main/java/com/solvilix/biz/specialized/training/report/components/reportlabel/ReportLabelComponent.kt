/*
 * Shows a section title and description from a VModelReportLabel. The bold style is applied once
 * in onViewInflated, and render only swaps the text, so it can be called again for new data.
 */
package com.solvilix.biz.specialized.training.report.components.reportlabel

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.ktx.setFakeBold
import com.solvilix.biz.base.view.component.BaseViewComponent
import com.solvilix.biz.specialized.training.R

internal class ReportLabelComponent(context: Context, parent: ViewGroup) :
    BaseViewComponent<VModelReportLabel>(
        context,
        parent,
        view = parent.inflate2(R.layout.biz_specialized_training_component_report_label)
    ) {

    override fun onViewInflated() {
        rootView.findViewById<TextView>(R.id.label_tv_section_title)!!.setFakeBold()
        rootView.findViewById<TextView>(R.id.label_tv_section_des)!!.setFakeBold()
    }

    override fun onViewReady() {

    }

    /**
     * Each call looks both views up again and overwrites their text; nothing else about the views
     * changes.
     */
    fun render(viewModel: VModelReportLabel) {
        rootView.findViewById<TextView>(R.id.label_tv_section_title)!!.text =
            viewModel.labelSectionTitle
        rootView.findViewById<TextView>(R.id.label_tv_section_des)!!.text =
            viewModel.labelSectionDes
    }

}
