/*
 * Mutable row model whose two nullable callbacks let each item style the views SpecialItemBinder
 * passes in.
 */
package com.solvilix.biz.course.special.widget.model

import android.view.View

class LearningItem : SpecialItem() {

    var title = ""
    var actionLabel = ""
    var progress = 1
    var onActionClick: ((View, View) -> Unit)? = null
    var onItemClick: ((View) -> Unit)? = null

}
