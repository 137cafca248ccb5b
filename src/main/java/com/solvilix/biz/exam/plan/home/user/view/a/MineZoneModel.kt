/*
 * Builds the mine-zone view model from a CampUserPlan by putting planId into the class schedule
 * URL and adding fixed notice and distribution URLs.
 */
package com.solvilix.biz.exam.plan.home.user.view.a

import com.solvilix.biz.exam.plan.common.api.model.CampUserPlan
import com.solvilix.biz.exam.plan.home.user.view.components.minezone.VModelMineZone
import java.util.Locale

fun CampUserPlan.toMineZone(): VModelMineZone {
  val scheduleUrl = String.format(
    Locale.US,
    "https://web.learning.example/tp-camp/process/plans/%s/class-schedule",
    planId
  )
  val tabloidUrl = "https://web.learning.example/tp-camp/notices/list"
  val scholarshipUrl = "https://web.learning.example/tp-camp/distribution/"
  // The arguments are positional, so scheduleUrl fills courseListUrl; reordering them would swap
  // the links the card opens.
  return VModelMineZone(scheduleUrl, tabloidUrl, planId, scholarshipUrl)
}
