package com.solvilix.biz.specialized.training.report.components.reportlabel

import com.solvilix.base.http.Model

/**
 * The report's title and the line under it.
 */
data class VModelReportLabel(val labelSectionTitle: String, val labelSectionDes: String) : Model()
