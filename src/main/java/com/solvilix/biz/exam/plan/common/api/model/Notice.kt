/*
 * Describes one notice with title, summary, publish time kept as text, icon name and URLs, and a
 * link.
 */
package com.solvilix.biz.exam.plan.common.api.model

import com.solvilix.base.http.Model

/**
 * All properties have defaults, so no argument is required.
 */
data class Notice(
    val id: String = "",
    val status: Int = 0,
    val title: String = "",
    val summary: String = "",
    val publishedAt: String = "",
    val iconName: String = "",
    val iconUrls: List<String> = emptyList(),
    val url: String = "",
) : Model()
