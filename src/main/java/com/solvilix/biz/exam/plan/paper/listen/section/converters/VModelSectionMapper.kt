/*
 * Converts a paper's section objects, in order, into section view models that keep each title and
 * id and assign one of three icons in rotation.
 */
package com.solvilix.biz.exam.plan.paper.listen.section.converters

import android.content.Context
import com.solvilix.biz.base.ktx.getContextDrawable
import com.solvilix.biz.exam.plan.R
import com.solvilix.biz.exam.plan.common.api.model.PaperSectionWrapper
import com.solvilix.biz.exam.plan.paper.listen.section.components.section.VModelSection

fun PaperSectionWrapper.buildSections(
  context: Context
): List<VModelSection> {
  val colors = arrayListOf(
    context.getContextDrawable(R.drawable.biz_exam_plan_icon_paper_section_a),
    context.getContextDrawable(R.drawable.biz_exam_plan_icon_paper_section_b),
    context.getContextDrawable(R.drawable.biz_exam_plan_icon_paper_section_c)
  )
  val loopSize = colors.size

  // Icons are chosen by index modulo the icon count, so sections 0, 1 and 2 get a, b and c, and
  // section 3 wraps back to a. An empty objects list gives an empty result.
  return objects.mapIndexed { index, section ->
    VModelSection(
      sectionLabel = section.title,
      sectionLogo = colors[index % loopSize],
      sectionId = section.id
    )
  }
}
