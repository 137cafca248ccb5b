/*
 * Draws a horizontal row of equal dots as a progress bar: the first filledSegments dots get the
 * progress color and the rest get the background color. The dot count comes from the content width
 * and the fixed dot size and spacing. setProgress and setMax recompute the filled count and
 * redraw, while size changes recompute the dot count. max defaults to 20 when the attribute is
 * absent.
 */
package com.solvilix.biz.common.cview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solvilix.ResourceIds;
import com.solvilix.util.DensityUtil;

public class CircleProgressBar extends View {

    private final int progressColor;
    private final int backgroundColor;

    /**
     * 进度最大值
     */
    private int max;

    private final int dotSpacing;   //小点间隔
    private final int minDotRadius; //最小小点半径

    private Paint paint;
    private float progress;     //进度信息

    private int segmentCount;   //分成的段数
    /**
     * Number of leading dots in the progress color. onDraw draws only segmentCount dots, so a
     * larger value just fills all of them.
     */
    private int filledSegments;
    private float dotRadius;

    public CircleProgressBar(Context context) {
        this(context, null, 0);
    }

    public CircleProgressBar(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.CircleProgressBar);
        max = a.getInt(ResourceIds.Styleable.CircleProgressBar_max, 20);
        a.recycle();
        progressColor = context.getResources().getColor(ResourceIds.Color2.color_298_green_186_green);
        backgroundColor = context.getResources().getColor(ResourceIds.Color2.color_base_text1);

        minDotRadius = DensityUtil.dpToPx(context, 2);
        dotSpacing = DensityUtil.dpToPx(context, 3);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Without an exact width the bar asks for 160 dp. Without an exact height it asks for one
        // dot diameter plus the vertical padding.
        int width = widthMode != MeasureSpec.EXACTLY ?
                DensityUtil.dpToPx(getContext(), 160) : widthSize;
        int height = heightMode != MeasureSpec.EXACTLY ? (getPaddingBottom() + getPaddingTop() +
                minDotRadius * 2) : heightSize;

        updateSegments();
        setMeasuredDimension(width, height);
    }

    private void updateSegments() {
        // Reads the laid-out width, so onSizeChanged calls this again once a new size is assigned.
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Each dot takes a diameter plus one spacing, and the last needs no trailing spacing,
        // hence the extra dotSpacing in the numerator. With a radius of 4 px, spacing of 6 px and
        // 300 px of content: (300 + 6) / (6 + 8) = 21 dots.
        segmentCount = (contentWidth + dotSpacing) / (dotSpacing + minDotRadius * 2);
        dotRadius = minDotRadius;
        updateFilledSegments();
    }

    private void updateFilledSegments() {
        // Progress 5 of max 20 over 21 dots gives (int)(0.25 * 21) = 5 filled. Any nonzero
        // progress below one dot still fills 1.
        float perUnit = 1.0f * progress / max;
        if (perUnit == 0) {
            filledSegments = 0; // Initial state, nothing is filled.
        } else {
            filledSegments = Math.max(1, (int)(perUnit * segmentCount)); // At least 1 filled.
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        if (w != oldw || h != oldh) {
            updateSegments();
            invalidate();
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2;
        float leftOffset = getPaddingLeft();
        // The first center sits one radius past the left padding. Each later center moves by a
        // diameter plus the spacing.
        float centerIndent = leftOffset + dotRadius;
        for (int i = 0; i < segmentCount; i++) {
            int color = i < filledSegments ? progressColor : backgroundColor;
            paint.setColor(color);
            canvas.drawCircle(centerIndent, centerY, dotRadius, paint);
            centerIndent += dotRadius * 2 + dotSpacing;
        }
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        updateFilledSegments();
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        updateFilledSegments();
        invalidate();
    }
}
