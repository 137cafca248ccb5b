/*
 * Builds the guide label from the section title plus a suffix giving its question count.
 */
package com.solvilix.biz.specialized.training.guide.mapper

import com.solvilix.biz.specialized.training.common.api.model.TrainingSection
import com.solvilix.biz.specialized.training.guide.components.label.VModelGuideLabel

fun TrainingSection.toLabelModel() = VModelGuideLabel(title, "  (共${questions.size}道题)")
