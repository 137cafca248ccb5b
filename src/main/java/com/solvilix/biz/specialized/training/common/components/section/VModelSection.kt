/*
 * Holds one section row: an id reported on click, a label shown and passed along, and a styled
 * number text. Each defaults to empty.
 */
package com.solvilix.biz.specialized.training.common.components.section

import android.text.SpannedString
import com.solvilix.base.http.Model

data class VModelSection(val sectionId: String = "",
                         val labelSection: String = "",
                         val sectionNum: SpannedString = SpannedString(""))
    : Model()
