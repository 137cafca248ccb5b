package com.solvilix.biz.exam.plan.checkin.share.components.cover

import com.solvilix.base.http.Model

/** The captured check-in picture that the share shows. */
data class VModelShareCover(
    val coverPath: String
) : Model()
