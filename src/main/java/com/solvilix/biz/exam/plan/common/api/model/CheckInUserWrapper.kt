/*
 * Pairs a CheckInUser list with a separately stored checkedAmount count.
 */
package com.solvilix.biz.exam.plan.common.api.model

import com.solvilix.base.http.Model

data class CheckInUserWrapper(
    val checkedAmount: Int = 0,
    val objects: List<CheckInUser> = listOf()
) : Model()
