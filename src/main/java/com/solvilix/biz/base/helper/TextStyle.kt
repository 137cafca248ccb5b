/*
 * Holds the size, color, 0–1 alpha and boldness that TextDrawables reads.
 */
package com.solvilix.biz.base.helper

import android.support.annotation.Keep

@Keep
data class TextStyle(
    val textSize: Float,
    val textColor: Int,
    val textAlpha: Float,
    val isBold: Boolean
)
