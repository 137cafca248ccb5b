/*
 * Each of the four progress setters stores its value and calls invalidate, so onDraw repaints both
 * rings from the current state. onDraw sizes the stroke from the smaller side. drawRing then
 * paints a full grey circle and a coloured arc from twelve o'clock, clockwise, in proportion to
 * progress over max.
 */
package com.solvilix.biz.specialized.training.common.cview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The report's chart: an outer ring for the share of users outdone and an inner ring for the
 * accuracy, each drawn as progress of its max over a grey track.
 */
class CircleChartView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    var mInnerProgress = 0
        set(value) { field = value; invalidate() }
    var mInnerMax = 100
        set(value) { field = value; invalidate() }
    var mOuterProgress = 0
        set(value) { field = value; invalidate() }
    var mOuterMax = 100
        set(value) { field = value; invalidate() }

    /**
     * One paint is shared by every arc; drawRing changes its colour before each draw.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    override fun onDraw(canvas: Canvas) {
        // For example, a 240×300 view gives a stroke of 20. The outer ring sits at inset 10 and
        // the inner at inset 40, leaving a 10px gap between them.
        val stroke = Math.min(width, height) / 12f
        paint.strokeWidth = stroke
        drawRing(canvas, stroke / 2, mOuterProgress, mOuterMax, Color.parseColor("#FFBC2F"))
        drawRing(canvas, stroke * 2, mInnerProgress, mInnerMax, Color.parseColor("#80C24A"))
    }

    private fun drawRing(canvas: Canvas, inset: Float, progress: Int, max: Int, color: Int) {
        val size = Math.min(width, height).toFloat()
        val oval = RectF(inset, inset, size - inset, size - inset)
        paint.color = Color.parseColor("#E8E8E8")
        canvas.drawArc(oval, 0f, 360f, false, paint)
        paint.color = color
        // Max is floored at 1 so that zero can't divide. For example, 30 of 120 sweeps 90 degrees.
        canvas.drawArc(oval, -90f, 360f * progress / Math.max(max, 1), false, paint)
    }
}
