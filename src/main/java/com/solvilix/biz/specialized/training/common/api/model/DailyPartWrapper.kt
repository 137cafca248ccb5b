/*
 * Top-level daily-task response holding a training id, its DailyPart sections and a level, which
 * has no default.
 */
package com.solvilix.biz.specialized.training.common.api.model

import com.solvilix.base.http.Model

data class DailyPartWrapper(
    val specializedTrainingId: String = "",
    val sections: List<DailyPart> = emptyList(),
    val level: Int
) : Model()
