/*
 * Renders a string as a bitmap drawable in a given text style. The text is laid out by a centered
 * StaticLayout that wraps at 400 px, then drawn onto an ARGB_8888 bitmap with a 10 px margin on
 * every side. The result is returned as a BitmapDrawable that tiles in both directions.
 */
package com.solvilix.biz.base.helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

object TextDrawables {

    @JvmStatic
    fun createTextDrawable(context: Context, text: String, style: TextStyle): BitmapDrawable {
        val textPaint = TextPaint().apply {
            color = style.textColor
            isFakeBoldText = style.isBold
            // textAlpha is a 0–1 fraction scaled to 0–255, so 0.5 gives 127. It is set after color
            // because setting the color also overwrites the paint's alpha.
            alpha = (255 * style.textAlpha).toInt()
            textSkewX = -0.5f
            textSize = style.textSize
        }
        val staticLayout = StaticLayout(
            text,
            textPaint,
            400,
            Layout.Alignment.ALIGN_CENTER,
            1.3f,
            0.0f,
            true
        )
        val bitmap = Bitmap.createBitmap(
            staticLayout.width + 20,
            staticLayout.height + 20,
            Bitmap.Config.ARGB_8888
        ).also {
            Canvas(it)
                .also {
                    it.translate(10f, 10f)
                    it.drawColor(Color.TRANSPARENT)
                    staticLayout.draw(it)
                }
        }
        return BitmapDrawable(context.resources, bitmap).apply {
            setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
            setDither(true)
        }
    }
}
