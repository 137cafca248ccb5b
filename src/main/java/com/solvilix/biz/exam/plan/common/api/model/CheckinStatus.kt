/*
 * Wraps one status code; its default 0 matches NOT_FINISHED among the companion constants.
 */
package com.solvilix.biz.exam.plan.common.api.model

import com.solvilix.base.http.Model

data class CheckinStatus(
    val status: Int = 0
) : Model() {
    companion object {
        const val NOT_FINISHED = 0
        const val FINISHED_NOT_CHECK_IN = 1
        const val FINISHED_AND_CHECKED = 2
    }
}
