/*
 * Uses the section title as the heading, and builds the description from the given type name plus
 * a fixed suffix. The activity passes TrainingMode.label as that name.
 */
package com.solvilix.biz.specialized.training.report.mapper

import com.solvilix.biz.specialized.training.common.api.model.TrainingSection
import com.solvilix.biz.specialized.training.report.components.reportlabel.VModelReportLabel

fun TrainingSection.toLabelModel(sectionTypeName: String): VModelReportLabel {
    return VModelReportLabel(
            labelSectionTitle = title,
            labelSectionDes = "${sectionTypeName}训练已完成~")
}
