/*
 * Summarizes one review section by id and title with its question count.
 */
package com.solvilix.biz.specialized.training.common.api.model

import com.solvilix.base.http.Model

data class ReviewSection(
        val id: String = "",
        val title: String = "",
        val questionAmount: Int = 0
): Model()
