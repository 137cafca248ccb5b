/*
 * Holds a plan's id and title, its total and finished task counts, remaining days and an upgrade
 * URL; every field has a default, so it can be built with no arguments.
 */
package com.solvilix.biz.exam.plan.common.api.model

import com.solvilix.base.http.Model

data class CampEntrance(
        val isPrepareUser: Int = 0,
        val planId: String = "",
        val planTitle: String = "",
        val totalTaskNum: Int = 0,
        val finishedTaskNum: Int = 0,
        val remainingDays: Int = 0,
        val upgradeUrl: String = ""
) : Model()
