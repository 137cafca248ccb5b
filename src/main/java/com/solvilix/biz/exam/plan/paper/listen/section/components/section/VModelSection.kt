package com.solvilix.biz.exam.plan.paper.listen.section.components.section

import android.graphics.drawable.Drawable
import com.solvilix.base.http.Model

/**
 * 听力栏目
 */
data class VModelSection(
  val sectionLabel: String,
  val sectionLogo: Drawable,
  val sectionId: String
) : Model()
