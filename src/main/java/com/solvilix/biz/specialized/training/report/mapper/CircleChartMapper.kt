/*
 * Turns a section into the chart model by dividing hitRatio and outdoRatio by 100.0. The same
 * values are used raw as ring ratios and as formatted percent labels, so a hitRatio of 8750 gives
 * 87.5 and the label "87.5%".
 */
package com.solvilix.biz.specialized.training.report.mapper

import com.solvilix.biz.specialized.training.common.api.model.TrainingSection
import com.solvilix.biz.specialized.training.report.components.circlechart.VModelCircleChart
import java.text.DecimalFormat

fun TrainingSection.toCircleChartModel(): VModelCircleChart {
    return VModelCircleChart(
            labelTotalNum = questions.size.toString(),
            labelAccuracy = "${formatPercent(hitRatio / 100.0)}%",
            labelOverPercent = "${formatPercent(outdoRatio / 100.0)}%",
            accuracyRatio = hitRatio / 100.0,
            overRatio = outdoRatio / 100.0
    )
}

/**
 * The pattern keeps at least one integer digit and exactly one fraction digit, so 5.0 gives "5.0".
 */
private fun formatPercent(d: Double): String {
    return DecimalFormat("######0.0").format(d)
}
