/*
 * Holds an int show flag, default 0, and content text.
 */
package com.solvilix.biz.exam.plan.common.api.model

import com.solvilix.base.http.Model

data class Debris(
    val show: Int = 0,
    val content: String = ""
) : Model()
