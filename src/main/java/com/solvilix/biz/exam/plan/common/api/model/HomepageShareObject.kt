/*
 * Pairs an integer show flag with a share URL; both have defaults.
 */
package com.solvilix.biz.exam.plan.common.api.model

import com.solvilix.base.http.Model

data class HomepageShareObject(
    val show: Int = 0,
    val shareUrl: String = ""
) : Model()
