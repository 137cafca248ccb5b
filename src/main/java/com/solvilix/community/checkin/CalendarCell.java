package com.solvilix.community.checkin;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** A day cell of the check-in calendar: the plan calendar's cell under the names CalendarView calls. */
public class CalendarCell extends com.solvilix.biz.plan.cview.calendar.CalendarCell {

    protected final Paint textPaint = paint;

    public CalendarCell(int day, Rect bounds, float textSize) {
        super(day, bounds, textSize);
    }

    public void drawCell(Canvas canvas) {
        draw(canvas);
    }

    public boolean contains(int x, int y) {
        return hitTest(x, y);
    }
}
