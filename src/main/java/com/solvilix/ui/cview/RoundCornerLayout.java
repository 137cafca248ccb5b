/*
 * A FrameLayout that fills its bounds with a pill shape in cornerColor behind its content,
 * rounding each end by half the view's height.
 */
package com.solvilix.ui.cview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * custom round corner layout, corner radius is half the height
 */
public class RoundCornerLayout extends FrameLayout {

    private RectF bounds = new RectF();
    private Paint paint = new Paint();
    private int cornerColor;

    public RoundCornerLayout(@NonNull Context context) {
        this(context, null);
    }

    public RoundCornerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.cview_RoundCornerLayout);
        cornerColor = tArray.getColor(R.styleable.cview_RoundCornerLayout_cview_roundCornerColor, Color.LTGRAY);
        tArray.recycle();

        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(cornerColor);

        // Enables onDraw for this FrameLayout, which otherwise skips its own drawing.
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Kept in step with the size so onDraw can derive the radius from these bounds alone.
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    public void setCornerColor(int cornerColor) {
        this.cornerColor = cornerColor;
        paint.setColor(this.cornerColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the current height, so the short sides become semicircles: height 40
        // gives radius 20. It is drawn before super.onDraw so the layout's own drawing stays on
        // top.
        float r = bounds.height() / 2f;
        canvas.drawRoundRect(bounds, r, r, paint);
        super.onDraw(canvas);
    }
}
