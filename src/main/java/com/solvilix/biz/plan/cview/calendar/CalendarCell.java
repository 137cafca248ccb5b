/*
 * Draws one day number centred in its rectangle and tests whether a touch point lies inside it.
 * The month view places these cells in its grid, and subclasses recolour the paint or draw a shape
 * behind the text before calling draw.
 */
package com.solvilix.biz.plan.cview.calendar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Date Cell base class.
 * i.e. 1,2,3....
 */
public class CalendarCell {

    // 几号
    protected int day = 1;
    protected Rect bounds = null;
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint
            .SUBPIXEL_TEXT_FLAG);

    private float halfTextWidth;
    private float halfTextHeight;

    public CalendarCell(int day, Rect bounds,
                        float textSize) {
        this.day = day;
        this.bounds = bounds;

        paint.setTextSize(textSize);
        paint.setColor(Color.BLACK);

        updateMetrics();
    }

    protected void updateMetrics() {
        halfTextWidth = paint.measureText(String.valueOf(day)) / 2f;
        // Half of the ascent-to-descent span (ascent is negative); draw adds it to the centre y so
        // the glyphs sit vertically centred around the middle of the rectangle.
        halfTextHeight = (-paint.ascent() - paint.descent()) / 2f;
    }

    protected void draw(Canvas canvas) {
        canvas.drawText(String.valueOf(day),
                (bounds.left + bounds.right) / 2 - halfTextWidth,
                (bounds.top + bounds.bottom) / 2 + halfTextHeight,
                paint);
    }

    public int getDay() {
        return day;
    }

    public boolean hitTest(int x, int y) {
        return bounds.contains(x, y);
    }

    @Override
    public String toString() {
        return String.valueOf(day) + "(" + bounds.toString() + ")";
    }

}
