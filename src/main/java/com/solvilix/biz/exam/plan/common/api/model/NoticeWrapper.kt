/*
 * Pairs an integer show flag with an optional Notice, null by default.
 */
package com.solvilix.biz.exam.plan.common.api.model

import com.solvilix.base.http.Model

/**
 * A plain class, not a data class, so equality is by reference.
 */
class NoticeWrapper (
    val show: Int = 0,
    val notice: Notice? = null
) : Model()
