package com.solvilix.biz.specialized.training.report.components.circlechart

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.solvilix.biz.base.ktx.inflate
import com.solvilix.biz.base.view.component.BaseViewComponent
import com.solvilix.biz.common.utils.TypefaceCache
import com.solvilix.biz.specialized.training.R
import com.solvilix.biz.specialized.training.common.cview.CircleChartView

/**
 * The layout is inflated into parent when the component is built; bind may run again on every
 * fetch and overwrites every field.
 */
class CircleChartComponent(context: Context,
                                                     parent: ViewGroup) : BaseViewComponent<VModelCircleChart>(
        context,
        parent,
        mViewRoot = parent.inflate(R.layout.biz_specialized_training_component_circle_chart)
) {
    /**
     * All three number labels share one font, loaded by asset name through TypefaceCache.
     */
    override fun onViewInflated() {

        mViewRoot.findViewById<TextView>(R.id.circle_chart_tv_total_num).typeface =
                TypefaceCache.getTypeface(context, "Oswald-Medium.otf")

        mViewRoot.findViewById<TextView>(R.id.circle_chart_tv_hit_ratio).typeface =
                TypefaceCache.getTypeface(context, "Oswald-Medium.otf")

        mViewRoot.findViewById<TextView>(R.id.circle_chart_tv_outdo_ratio).typeface =
                TypefaceCache.getTypeface(context, "Oswald-Medium.otf")

    }

    override fun onViewReady() {
        // The root view needs no further setup once ready
        with(mViewRoot) {
        }
    }

    /**
     * Both chart rings are drawn against a fixed maximum of 100.
     */
    override fun bind(viewModel: VModelCircleChart) {
        mViewRoot.findViewById<TextView>(R.id.circle_chart_tv_total_num).text = viewModel.labelTotalNum
        mViewRoot.findViewById<TextView>(R.id.circle_chart_tv_hit_ratio).text = viewModel.labelAccuracy
        mViewRoot.findViewById<TextView>(R.id.circle_chart_tv_outdo_ratio).text = viewModel.labelOverPercent
        mViewRoot.findViewById<CircleChartView>(R.id.circle_chart_view).mInnerProgress = viewModel.accuracyRatio.toInt()
        mViewRoot.findViewById<CircleChartView>(R.id.circle_chart_view).mInnerMax = 100
        mViewRoot.findViewById<CircleChartView>(R.id.circle_chart_view).mOuterProgress = viewModel.overRatio.toInt()
        mViewRoot.findViewById<CircleChartView>(R.id.circle_chart_view).mOuterMax = 100
    }
}
