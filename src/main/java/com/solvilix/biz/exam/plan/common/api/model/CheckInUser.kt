/*
 * Pairs a user id with an avatar string, both defaulting empty.
 */
package com.solvilix.biz.exam.plan.common.api.model

import com.solvilix.base.http.Model

data class CheckInUser(
    val avatar: String = "",
    val userId: String = "",
) : Model()
