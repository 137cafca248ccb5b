/*
 * A function object that shows finishView and hides learningView when the item's progress is 2,
 * and does the opposite otherwise.
 */
package com.solvilix.biz.course.special.widget

import android.view.View
import com.solvilix.biz.base.ktx.setVisible
import com.solvilix.biz.course.special.widget.model.LearningItem
import com.solvilix.biz.course.special.widget.model.SpecialItem

class VisibilityToggler(val dataItem: SpecialItem) : (View, View) -> Unit {

    override fun invoke(learningView: View, finishView: View) {
        // The cast throws if dataItem is not a LearningItem.
        val selected = (dataItem as LearningItem).progress == 2
        if (selected) {
            learningView.setVisible(false)
            finishView.setVisible(true)
        } else {
            learningView.setVisible(true)
            finishView.setVisible(false)
        }
    }

}
