/*
 * Draws and measures a span in a fixed typeface, faking bold and italic on the paint when its
 * current typeface has those styles but the new one does not.
 */
package com.solvilix.biz.base.cview

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

/** Change typeface for particular text span */
class BayTypefaceSpan(family: String, private val mNewTypeface: Typeface) : TypefaceSpan(family) {

    override fun updateDrawState(paint: TextPaint) {
        applyNewTypeface(paint, mNewTypeface)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyNewTypeface(paint, mNewTypeface)
    }

    private fun applyNewTypeface(paint: TextPaint?, tf: Typeface) {
        val old = paint?.typeface
        val oldStyle = old?.style ?: 0

        // Holds style bits the old face has and the new lacks; e.g. old BOLD_ITALIC over a plain
        // new face gives 3, so both fakes apply.
        val fake = oldStyle and tf.style.inv()
        if (fake and Typeface.BOLD != 0) {
            paint?.isFakeBoldText = true
        }

        if (fake and Typeface.ITALIC != 0) {
            paint?.textSkewX = -0.25f
        }

        paint?.typeface = tf
    }
}
