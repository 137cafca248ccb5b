/*
 * Holds LectureSheet entries in objects, which is an empty list unless one is given.
 */
package com.solvilix.biz.exam.plan.common.api.model

import com.solvilix.base.http.Model

data class LectureSheetWrapper(
    val objects: List<LectureSheet> = emptyList()
) : Model()
