package com.solvilix.biz.exam.plan.home.user.view.components.extrafeature

import com.solvilix.base.http.Model

/**
 * Model for [ExtraFeatureViewHolder]
 */
data class VModelExtraFeature(
  val grammarUrl: String,
  val planId: String
) : Model()
