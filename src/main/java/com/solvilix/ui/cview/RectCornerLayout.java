/*
 * A FrameLayout that paints a filled rounded rectangle in cornerColor over its full bounds, behind
 * its own content and children. The radius and color come from attributes or setters, and the
 * bounds used by onDraw are refreshed on each size change.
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
import android.util.TypedValue;
import android.widget.FrameLayout;

/**
 * custom rectangle layout, corner radius is supported
 */
public class RectCornerLayout extends FrameLayout {

    private RectF bounds = new RectF();
    private Paint paint = new Paint();
    private int cornerRadius;
    private int cornerColor;

    public RectCornerLayout(@NonNull Context context) {
        this(context, null);
    }

    public RectCornerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.cview_RectCornerLayout);
        cornerColor = tArray.getColor(R.styleable.cview_RectCornerLayout_cview_rectCornerColor, Color.LTGRAY);
        // The XML radius is read as pixels, while setCornerRadius takes dp: setCornerRadius(8)
        // becomes 16px at density 2.
        cornerRadius = tArray.getDimensionPixelSize(R.styleable.cview_RectCornerLayout_cview_rectCornerRadius, 0);
        tArray.recycle();

        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(cornerColor);

        // Needed for onDraw to run, since a FrameLayout skips its own drawing by default.
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds cover the whole view from the origin, and onDraw uses them unchanged until the
        // next size change.
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerRadius,
                getResources().getDisplayMetrics()));
        invalidate();
    }

    public void setCornerColor(int cornerColor) {
        this.cornerColor = cornerColor;
        // onDraw reads the color only from the paint, so the paint must be updated along with the
        // field.
        paint.setColor(this.cornerColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shape is drawn before super.onDraw, so anything the layout draws itself lands on
        // top; a radius of 0 gives a plain rectangle.
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        super.onDraw(canvas);
    }
}
