package com.solvilix.biz.exam.plan.common.cview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A row of avatars, laid out side by side.
 */
class AvatarListLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        orientation = HORIZONTAL
    }
}
