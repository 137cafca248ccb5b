/*
 * Holds one daily-task section entry. Every field has a default, so the class can also be built
 * with no arguments.
 */
package com.solvilix.biz.specialized.training.common.api.model

import com.solvilix.base.http.Model

data class DailyPart(
    val id: String = "",
    val sectionType: Int = 0,
    val sectionTypeName: String = "词汇",
    val iconUrls: List<String> = emptyList(),
    val sectionSequence: Int = 1,
    val totalSection: Int = 10,
    val status: Int = 1
) : Model()
