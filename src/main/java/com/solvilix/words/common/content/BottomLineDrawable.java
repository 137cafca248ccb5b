/*
 * Draws one horizontal line along the bottom edge of its bounds with a stroke paint set up in the
 * constructor; setColor recolors the paint and asks for a redraw.
 */
package com.solvilix.words.common.content;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class BottomLineDrawable extends Drawable {
    private Paint paint;

    public BottomLineDrawable(int strokeWidth, int color){
        super();

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
    }

    public void setColor(int color){
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The stroke is centred on bounds.bottom, so with a stroke width of 4, half of it (2 px)
        // lies below the bounds.
        canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        if(paint != null) {
            paint.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if(paint != null) {
            paint.setColorFilter(cf);
        }
    }

    @Override
    public int getOpacity() {
        return 0;
    }


}
