/*
 * Draws a pill-shaped track in a base color with a highlight bar that sweeps across it from left
 * to right and repeats, the bar clipped to the pill. Each measure with a nonzero size rebuilds the
 * outline path, an opaque mask bitmap of that outline and an offscreen bitmap, then replaces the
 * animator that moves the bar rectangle. Each frame fills the track on the view canvas, redraws
 * the bar offscreen, cuts it to the mask with DST_IN and copies the result on top. The running
 * flag remembers start requests so that an animator built by a later measure starts on its own.
 */
package com.solvilix.words.phrase.home.cview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.solvilix.words.R;

public class RoundLoadingView extends View {
    /**
     * Fills the whole track outline directly on the view canvas.
     */
    private Paint basePaint;
    /**
     * Reused for three offscreen steps in turn (clear, draw bar, mask), with its transfer mode
     * swapped between them.
     */
    private Paint progressPaint;

    private int highlightColor;

    /**
     * Mask whose alpha is full inside the pill and zero outside; only its alpha matters for
     * DST_IN.
     */
    private Bitmap shapeBitmap;
    /**
     * Offscreen target reused every frame, so it must be cleared before the bar is redrawn.
     */
    private Bitmap outputBitmap;
    private Canvas offscreenCanvas;

    private Path clipPath;

    /**
     * Wipes every pixel of the offscreen bitmap to transparent, whatever the paint color.
     */
    private PorterDuffXfermode clearMode
            = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    /**
     * Keeps destination pixels only where the drawn source has alpha, scaled by that alpha.
     */
    private PorterDuffXfermode dstInMode
            = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    private ValueAnimator animator;
    private Rect progressRect;
    /**
     * Set by start() even before an animator exists, so initAnimator can start the one it builds.
     */
    boolean running = false;

    public RoundLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundLoadingView(Context context) {
        this(context, null);
    }

    public RoundLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Colors default to the two color resources and are overridden by the styled attributes when
     * attrs are given; the TypedArray is recycled in finally so it is released even if reading a
     * color throws.
     */
    private void initAttributes(
            Context context,
            AttributeSet attrs,
            int defStyleAttr
    ) {
        Resources resources = getResources();
        int base = resources.getColor(R.color.color_eee_gray);
        int highlight = resources.getColor(R.color.color_298_green);
        if (attrs != null) {
            TypedArray typedArray = null;
            try {
                typedArray = context.obtainStyledAttributes(
                        attrs, R.styleable.RoundLoadingView, defStyleAttr, 0);
                // index 1: base color, index 0: highlight color
                base = typedArray.getColor(1, base);
                highlight = typedArray.getColor(0, highlight);
            } finally {
                if (typedArray != null) {
                    typedArray.recycle();
                }
            }
        }

        basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        basePaint.setStyle(Paint.Style.FILL);
        basePaint.setColor(base);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        progressPaint.setColor(highlight);
        // Kept apart from the paint so onDraw can restore the bar color each frame.
        highlightColor = highlight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Shapes, bitmaps and bar width all depend on the measured size, so they are rebuilt on
        // every measure.
        updateLayout();
    }

    private void updateLayout() {
        // Bitmap.createBitmap throws on a zero width or height, so nothing is built until the view
        // has a real size.
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
            return;
        }
        buildShapes();
        initAnimator();
    }

    private void buildShapes() {
        // Half the inner height, so each end is a semicircle; with height 40 and no padding the
        // radius is 20 and the caps are centered 20 px in from each side.
        float radius  = (getMeasuredHeight() - getPaddingBottom() - getPaddingTop()) / 2f;
        float ctgNum = 0.55191505f;
        float ctr = radius * ctgNum;
        clipPath = new Path();
        float left = getPaddingLeft() + radius;
        float top = getPaddingTop();
        float right = getMeasuredWidth() - getPaddingRight() - radius;
        float bottom = getMeasuredHeight() - getPaddingBottom();
        float center = (top + bottom) / 2f;
        clipPath.lineTo(left, top);
        clipPath.lineTo(right, top);
        // The four cubic segments each draw a quarter arc, bending the right end out to the side's
        // midpoint and back, then doing the same for the left end.
        clipPath.cubicTo(right + ctr, top, right + radius, center - ctr, right + radius, center);
        clipPath.cubicTo(right + radius, center + ctr, right + ctr, bottom, right, bottom);
        clipPath.lineTo(left, bottom);
        clipPath.cubicTo(left - ctr, bottom, left - radius, center + ctr, left - radius, center);
        clipPath.cubicTo(left - radius, center - ctr, left - ctr, top, left, top);

        shapeBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas shapeCanvas = new Canvas(shapeBitmap);
        Paint paint = new Paint();
        // A default Paint fills opaque, which makes the inside of the path fully opaque in the
        // mask.
        shapeCanvas.drawPath(clipPath, paint);

        outputBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        outputBitmap.eraseColor(0x00000000);
        offscreenCanvas = new Canvas(outputBitmap);
    }

    private void initAnimator() {
        // Bar is two thirds of the width; the animator runs from -barWidth to the width so the bar
        // enters fully from off the left and leaves fully off the right (width 300 gives barWidth
        // 200 and values -200 to 300).
        final int barWidth = (int) (getMeasuredWidth() / 3f * 2);
        progressRect = new Rect(0, 0, barWidth, getMeasuredHeight());
        // The old animator is cancelled so it stops calling invalidate after being replaced.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(-barWidth, getMeasuredWidth());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int left = (Integer) animation.getAnimatedValue();
                progressRect.left = left;
                // Right edge follows the left so the bar keeps a constant width.
                progressRect.right = left + barWidth;
                invalidate();
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(1500);
        // Resumes the sweep after a re-measure, or starts it when start() came before the first
        // measure.
        if (running) {
            start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // base shape
        canvas.drawPath(clipPath, basePaint);

        // clear canvas
        progressPaint.setXfermode(clearMode);
        offscreenCanvas.drawPaint(progressPaint);
        // Cleared before drawing the bar, otherwise the rectangle would also be drawn in CLEAR
        // mode.
        progressPaint.setXfermode(null);

        // draw progress bar
        progressPaint.setColor(highlightColor);
        offscreenCanvas.drawRect(progressRect, progressPaint);

        // clip
        progressPaint.setXfermode(dstInMode);
        progressPaint.setShader(null);
        // Drawing the mask in DST_IN trims the bar to the pill; the paint keeps DST_IN until the
        // next frame resets it.
        offscreenCanvas.drawBitmap(shapeBitmap, 0f, 0f, progressPaint);

        // The masked bar is drawn over the base track.
        canvas.drawBitmap(outputBitmap, 0f, 0f, null);
    }

    /**
     * 开始播放动画
     */
    public void start() {
        // Sets the flag first so a missing animator still gets started once initAnimator builds
        // one.
        running = true;
        if (animator != null) {
            animator.start();
        }
    }

    /**
     * 停止播放动画
     */
    public void stop() {
        // Clearing the flag stops a later re-measure from restarting the sweep.
        running = false;
        if (animator != null) {
            animator.cancel();
        }
    }
}
