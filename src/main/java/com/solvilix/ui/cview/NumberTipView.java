/*
 * Shows a count as white text on a filled circle badge that onDraw paints behind the text.
 * setNumber formats the count and relayouts, and onMeasure shrinks the view to nothing for empty
 * text or "0".
 */
package com.solvilix.ui.cview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A simple class that draw text on canvas background
 */
public class NumberTipView extends TextView {

    private Paint tipPaint = new Paint();

    public NumberTipView(Context context, AttributeSet attrs) {
        super(context, attrs);

        tipPaint.setDither(true);
        tipPaint.setAntiAlias(true);
        tipPaint.setFilterBitmap(true);
        tipPaint.setStyle(Paint.Style.FILL);

        setTextColor(Color.WHITE);

        // Badge color comes from the styled attribute, falling back to the library's default color
        // resource.
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.cview_NumberTipView);
        tipPaint.setColor(tArray.getColor(R.styleable.cview_NumberTipView_cview_tipBackgroundColor,
            ContextCompat.getColor(getContext(), R.color.cview_color_tf00_red)));
        tArray.recycle();
    }

    public NumberTipView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after the normal TextView measure and overrides it with values built from a size of
        // 0, so a zero count or blank text takes no space.
        if (getText().toString().isEmpty() || getText().toString().equals("0")) {
            int wSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
            int hSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
            setMeasuredDimension(wSpec, hSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int w = getMeasuredWidth();
        final int h = getMeasuredHeight();
        final int tipCircleCenterX = w / 2;
        final int tipCircleCenterY = h / 2;
        // The circle fits the shorter side and is centered, so a wide badge still draws a round
        // disc; 60 by 40 gives radius 20 at 30,20.
        final int tipCircleRadius = Math.min(w, h) / 2;

        canvas.drawCircle(tipCircleCenterX, tipCircleCenterY, tipCircleRadius, tipPaint);

        // Clears any background drawable so only the circle shows; super.onDraw runs after the
        // circle, so the text sits on top.
        setBackground(null);

        super.onDraw(canvas);
    }

    public void setTipBackgroundColor(int tipBackgroundColor) {
        tipPaint.setColor(tipBackgroundColor);
        invalidate();
    }

    public void setNumber(int number) {
        // Caps the display: 100 or more shows "99+", 42 shows "42"; requestLayout is needed
        // because the text width changes and a 0 must collapse the view.
        if (number >= 100) {
            setText("99+");
        } else {
            setText(String.valueOf(number));
        }
        requestLayout();
    }
}
