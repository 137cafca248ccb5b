/*
 * Holds a title with a list of URLs, both empty by default.
 */
package com.solvilix.biz.exam.plan.common.api.model

import com.solvilix.base.http.Model

data class LectureSheet(
    val title: String = "",
    val urls: List<String> = emptyList()
) : Model()
