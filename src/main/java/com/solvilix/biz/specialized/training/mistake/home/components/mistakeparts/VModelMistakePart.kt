/*
 * Row model for one mistake part: section id, title, icon URLs, a prepared count label, and a
 * mistake flag that defaults to true.
 */
package com.solvilix.biz.specialized.training.mistake.home.components.mistakeparts

import android.text.SpannedString
import com.solvilix.base.http.Model

data class VModelMistakePart(
    val sectionType: Int,
    val labelTitle: String,
    val logoUrls: List<String>,
    val labelMistakeNum: SpannedString,
    val isMistakeExisted: Boolean = true
): Model()
