package com.solvilix.biz.base.cview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/**
 * An image view for avatars and covers; it shows the picture as given.
 */
class PrettyShapeImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs)
