/*
 * Holds one row's display data for the part list; taskStatus decides its label, icon and tap
 * callback.
 */
package com.solvilix.biz.specialized.training.home.components.parts

import android.text.SpannedString
import com.solvilix.base.http.Model

data class VModelTrainingPart(
    val sectionId: String,
    val sectionType: Int,
    val logoUrls: List<String>,
    val labelTitle: String,
    val labelProgress: SpannedString,
    val taskStatus: TaskStatus
): Model()
