/*
 * Holds the award label's visibility, target URL and display text that SharePanelView.bind
 * applies.
 */
package com.solvilix.biz.exam.plan.checkin.share.components.panel

import com.solvilix.base.http.Model

data class VModelSharePanel(
    val isAwardVisible: Boolean,
    val awardUrl: String,
    val awardLabel: String
) : Model()
