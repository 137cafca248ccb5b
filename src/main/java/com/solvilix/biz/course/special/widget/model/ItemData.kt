/*
 * Mutable header model; SpecialHeadBinder reads only title, description and dateDue.
 */
package com.solvilix.biz.course.special.widget.model

import android.text.SpannedString

class ItemData : SpecialItem() {

    var title = ""
    var progress = 0
    var total = 0
    var description = SpannedString("")
    var dateDue = ""

}
