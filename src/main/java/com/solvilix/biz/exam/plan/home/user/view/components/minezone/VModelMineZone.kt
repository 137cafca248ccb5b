package com.solvilix.biz.exam.plan.home.user.view.components.minezone

import com.solvilix.base.http.Model

/**
 * Model for [MineZoneViewHolder]
 */
data class VModelMineZone(
  val courseListUrl: String,
  val tabloidUrl: String,
  val planId: String,
  val scholarshipUrl: String
) : Model()
