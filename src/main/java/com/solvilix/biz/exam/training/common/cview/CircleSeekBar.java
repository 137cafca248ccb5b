/*
 * Draws a gray ring and, over it, an arc sweeping 360·progress/max from the top, and turns touches
 * into progress by their angle around the ring's center. Both setProgress and drags clamp to
 * 0..max and notify the listener, with fromUser telling the two apart. Touches are handled only
 * while a listener is set and max is positive.
 */
package com.solvilix.biz.exam.training.common.cview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ring that fills clockwise from the top with progress out of max; dragging around it sets the
 * progress and reports it as the user's.
 */
public class CircleSeekBar extends View {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(CircleSeekBar seekBar, int progress, boolean fromUser);

        void onStartTracking(CircleSeekBar seekBar);

        void onStopTracking(CircleSeekBar seekBar);
    }

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;
    private int max = 100;
    private OnSeekBarChangeListener listener;

    public CircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Six density-independent pixels, for example 12 px at density 2, used by both paints.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{circlePaint, progressPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
        }
        circlePaint.setColor(Color.LTGRAY);
        progressPaint.setColor(Color.rgb(0x2b, 0xa0, 0x5e));
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int progress, boolean fromUser) {
        // Clamped, so 130 with max 100 becomes 100 and -5 becomes 0. The listener hears every
        // call, even when the value is unchanged.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, this.progress, fromUser);
        }
    }

    public void setMax(int max) {
        // Progress is not clamped here; it is clamped again only on the next setProgress.
        this.max = max;
        invalidate();
    }

    public void setCircleColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    public void setCircleProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = circlePaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // The inset is the full stroke width and the square takes the shorter side, so in a wide
        // view the ring sits at the left.
        bounds.set(inset, inset, size - inset, size - inset);
        canvas.drawArc(bounds, 0, 360, false, circlePaint);
        if (max > 0) {
            // Canvas angles run clockwise from three o'clock, so -90 starts at the top; progress
            // 25 of 100 sweeps 90 degrees.
            canvas.drawArc(bounds, -90, 360f * progress / max, false, progressPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null || max <= 0) {
            return false;
        }
        // The center comes from the bounds of the last draw. atan2(dx, -dy) measures clockwise
        // from the top: a touch right of center gives 90, below gives 180, and left gives -90,
        // which is raised to 270.
        double angle = Math.toDegrees(Math.atan2(event.getX() - bounds.centerX(), bounds.centerY() - event.getY()));
        // With max 100, a touch at 270 degrees gives 75; the truncating cast keeps the result
        // below max.
        int touched = (int) ((angle < 0 ? angle + 360 : angle) / 360 * max);
        switch (event.getAction()) {
            // A down event only starts tracking; progress first moves on the following event.
            case MotionEvent.ACTION_DOWN:
                listener.onStartTracking(this);
                break;
            case MotionEvent.ACTION_UP:
                setProgress(touched, true);
                listener.onStopTracking(this);
                break;
            // Moves and cancels both set progress, but a cancel ends without onStopTracking.
            default:
                setProgress(touched, true);
                break;
        }
        return true;
    }
}
