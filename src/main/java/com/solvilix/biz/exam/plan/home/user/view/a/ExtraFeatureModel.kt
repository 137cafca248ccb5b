/*
 * Maps a CampUserPlan to the extra-feature view model. Level 1 and level 2 each pick their own
 * grammar manual URL, any other level gets an empty string, and planId passes through unchanged.
 */
package com.solvilix.biz.exam.plan.home.user.view.a

import com.solvilix.biz.exam.plan.common.api.model.CampUserPlan
import com.solvilix.biz.exam.plan.home.user.view.components.extrafeature.VModelExtraFeature

fun CampUserPlan.toExtraFeature(): VModelExtraFeature {
  return VModelExtraFeature(
    grammarUrl =  if (this.level == 1)
      "https://web.learning.example/tp-camp/grammar-manual/cet-4"
    else if (this.level == 2)
      "https://web.learning.example/tp-camp/grammar-manual/cet-6"
    else
      "",
    planId = this.planId
  )
}
