/*
 * Holds two mutable counts, numPassed and numToday; neither has a default, so every construction
 * must supply both.
 */
package com.solvilix.biz.exam.plan.common.api.model

import com.solvilix.base.http.Model

data class TodayWordStatus (
    var numPassed: Int,
    var numToday: Int
): Model()
