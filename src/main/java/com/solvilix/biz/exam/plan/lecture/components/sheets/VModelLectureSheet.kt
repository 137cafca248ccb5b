/*
 * Holds one sheet row: its title, its urls and the icon shown with the title.
 */
package com.solvilix.biz.exam.plan.lecture.components.sheets

import android.graphics.drawable.Drawable
import com.solvilix.base.http.Model

data class VModelLectureSheet(
    val title: String = "",
    val urls: List<String> = emptyList(),
    val titleIcon: Drawable
) : Model()
