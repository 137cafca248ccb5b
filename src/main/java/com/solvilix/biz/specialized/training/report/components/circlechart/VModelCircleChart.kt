package com.solvilix.biz.specialized.training.report.components.circlechart

import com.solvilix.base.http.Model

/**
 * The report's chart: the question count, the accuracy and the share of users outdone, as labels
 * and as percentages.
 */
data class VModelCircleChart(
        val labelTotalNum: String,
        val labelAccuracy: String,
        val labelOverPercent: String,
        val accuracyRatio: Double,
        val overRatio: Double
) : Model()
