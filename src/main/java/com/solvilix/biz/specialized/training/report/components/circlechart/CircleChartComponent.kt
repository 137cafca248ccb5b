/*
 * Shows a question count and two percentages as text, plus a two-ring chart. The component
 * inflates its own layout into the given parent, and onViewInflated sets the same font file on the
 * three text views. bind copies the model's labels into those views and sets the chart's inner
 * ring from accuracyRatio and its outer ring from overRatio. Both rings use a maximum of 100.
 */
package com.solvilix.biz.specialized.training.report.components.circlechart

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.view.component.BaseViewComponent
import com.solvilix.biz.common.utils.TypefaceCache
import com.solvilix.biz.specialized.training.R
import com.solvilix.biz.specialized.training.common.cview.CircleChartView

class CircleChartComponent(context: Context,
                                                     parent: ViewGroup) : BaseViewComponent<VModelCircleChart>(
        context,
        parent,
        view = parent.inflate2(R.layout.biz_specialized_training_component_circle_chart)
) {
    /**
     * Runs after inflation, so the three text views already exist; each looks up the same font
     * through TypefaceCache.
     */
    override fun onViewInflated() {

        rootView.findViewById<TextView>(R.id.circle_chart_tv_total_num)!!.typeface =
                TypefaceCache.getTypeface(context, "Oswald-Medium.otf")

        rootView.findViewById<TextView>(R.id.circle_chart_tv_hit_ratio)!!.typeface =
                TypefaceCache.getTypeface(context, "Oswald-Medium.otf")

        rootView.findViewById<TextView>(R.id.circle_chart_tv_outdo_ratio)!!.typeface =
                TypefaceCache.getTypeface(context, "Oswald-Medium.otf")

    }

    override fun onViewReady() {
        // The root view needs no further setup once ready
        with(rootView) {
        }
    }

    /**
     * Can be called again on every fetch, and each call overwrites all six values.
     */
    fun bind(viewModel: VModelCircleChart) {
        rootView.findViewById<TextView>(R.id.circle_chart_tv_total_num)!!.text = viewModel.labelTotalNum
        rootView.findViewById<TextView>(R.id.circle_chart_tv_hit_ratio)!!.text = viewModel.labelAccuracy
        rootView.findViewById<TextView>(R.id.circle_chart_tv_outdo_ratio)!!.text = viewModel.labelOverPercent
        // toInt truncates the value; for example, 87.5 becomes 87 out of a maximum of 100.
        rootView.findViewById<CircleChartView>(R.id.circle_chart_view)!!.mInnerProgress = viewModel.accuracyRatio.toInt()
        rootView.findViewById<CircleChartView>(R.id.circle_chart_view)!!.mInnerMax = 100
        rootView.findViewById<CircleChartView>(R.id.circle_chart_view)!!.mOuterProgress = viewModel.overRatio.toInt()
        rootView.findViewById<CircleChartView>(R.id.circle_chart_view)!!.mOuterMax = 100
    }
}
