package com.solvilix.biz.exam.plan.checkin.checkin.components.checkin

import com.solvilix.base.http.Model

/** The plan's check-in page. */
data class VModelCheckin(
    val planId: String,
    val checkInUrl: String
) : Model()
