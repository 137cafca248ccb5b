/*
 * TextView helpers that turn on fake-bold painting and attach compound drawables sized to their
 * own intrinsic dimensions.
 */
package com.solvilix.biz.base.ktx

import android.graphics.drawable.Drawable
import android.widget.TextView

/**
 * 设置文字假粗体
 */
fun TextView.setFakeBold() = paint.let {
    it.isFakeBoldText = true
}

/**
 * 包装 setCompoundDrawables 兼容各种 Drawable
 */
fun TextView.setCompoundDrawablesWithBounds(left: Drawable? = null,
                                            top: Drawable? = null,
                                            right: Drawable? = null,
                                            bottom: Drawable? = null) {
    // setCompoundDrawables uses each drawable's existing bounds, so every non-null one is sized to
    // its intrinsic width and height first; null sides stay empty.
    left?.setBounds(0, 0, left.intrinsicWidth, left.intrinsicHeight)
    top?.setBounds(0, 0, top.intrinsicWidth, top.intrinsicHeight)
    right?.setBounds(0, 0, right.intrinsicWidth, right.intrinsicHeight)
    bottom?.setBounds(0, 0, bottom.intrinsicWidth, bottom.intrinsicHeight)
    setCompoundDrawables(left, top, right, bottom)
}
