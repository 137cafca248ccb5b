/*
 * Draws a horizontal progress bar from a Drawable whose right edge is placed at progress/max of
 * the content width, with the progress value and the max value drawn as text over it. The bar's
 * bounds are computed in updateDrawableBounds, which runs whenever progress, max, the drawable or
 * the view size changes. onDraw then paints the drawable and positions the texts relative to those
 * bounds. Text size and color come from two separate Paints, and the bar length is clamped so that
 * visible text has room.
 */
package com.solvilix.biz.misc.cview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.solvilix.ResourceIds;
import com.solvilix.util.DensityUtil;

public class SimpleProgressBar extends View {
    private Paint progressPaint;
    private Paint maxPaint;
    private int progress;
    private int max;
    private Drawable progressDrawable;
    /**
     * String.format pattern given the progress as its one int argument; null gives the plain
     * decimal. For example "%d%%" turns 40 into "40%". The max text never uses it.
     */
    private String textFormat;
    private int textPadding;
    private Rect textBounds = new Rect();
    /**
     * Id of the drawable last set through setProgressDrawableResource, or 0 when the drawable was
     * set directly or cleared.
     */
    private int progressDrawableResId;
    private int progressTextGravity;
    private boolean drawMaxText;
    private boolean drawProgressText;

    public SimpleProgressBar(Context context) {
        this(context, null);
    }

    public SimpleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The TypedArray is recycled in the finally block even if reading an attribute throws.
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.SimpleProgressBar);
        try {
            progress = a.getInteger(ResourceIds.Styleable.SimpleProgressBar_progress, 0);
            max = a.getInteger(ResourceIds.Styleable.SimpleProgressBar_max, 100);

            int progressColor = a.getColor(ResourceIds.Styleable.SimpleProgressBar_progressTextColor, Color.BLACK);
            int maxColor = a.getColor(ResourceIds.Styleable.SimpleProgressBar_maxTextColor, Color.BLACK);
            // getDimension returns pixels, so the fallback of 14 is 14 px, not 14 sp.
            float progressSize = a.getDimension(ResourceIds.Styleable.SimpleProgressBar_progressTextSize, 14);
            float maxSize = a.getDimension(ResourceIds.Styleable.SimpleProgressBar_maxTextSize, 14);
            textPadding = DensityUtil.dpToPx(context, 3);

            progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            progressPaint.setColor(progressColor);
            progressPaint.setTextSize(progressSize);

            maxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            maxPaint.setColor(maxColor);
            maxPaint.setTextSize(maxSize);

            // The view has no width yet, so the bounds computed here have zero width;
            // onSizeChanged recomputes them once the view is laid out.
            setProgressDrawable(a.getDrawable(ResourceIds.Styleable.SimpleProgressBar_progressDrawable));

            setDrawMaxText(a.getBoolean(ResourceIds.Styleable.SimpleProgressBar_drawMaxText, true));
            setDrawProgressText(a.getBoolean(ResourceIds.Styleable.SimpleProgressBar_drawProgressText, true));
            setProgressTextGravity(a.getInt(ResourceIds.Styleable.SimpleProgressBar_progressTextGravity, 2));
            textFormat = a.getString(ResourceIds.Styleable.SimpleProgressBar_textDecorate);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wm = MeasureSpec.getMode(widthMeasureSpec);
        int hm = MeasureSpec.getMode(heightMeasureSpec);
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);

        getPaddingLeft();
        int paddingTop = getPaddingTop();

        // For wrap_content the width is 160 dp plus twice the wider of the formatted max progress
        // and the max text, plus horizontal padding. The doubling leaves room for a label at each
        // end.
        if (wm != MeasureSpec.EXACTLY) {
            //wrap_content
            measureWidth = DensityUtil.dpToPx(getContext(), 160f)
                    + ((int) Math.max(Math.ceil(progressPaint.measureText(formatProgress(max))), Math.ceil(maxPaint.measureText(getMaxString())))) * 2
                    + getPaddingLeft() + this.getPaddingRight();
        }

        // Height is taken from the max string measured with progressPaint, not maxPaint, plus
        // vertical padding.
        if (hm != MeasureSpec.EXACTLY) {
            //wrap_content
            progressPaint.getTextBounds(getMaxString(), 0, getMaxString().length(), textBounds);
            measureHeight = textBounds.height() + paddingTop + getPaddingBottom();
        }

        setMeasuredDimension(measureWidth, measureHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progressDrawable == null) {
            return;
        }
        // The count is taken before save() so restoreToCount undoes the translate below.
        int saveCount = canvas.getSaveCount();
        canvas.save();
        // After this translate, drawable bounds starting at (0,0) line up with the top-left
        // padding corner.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        progressDrawable.draw(canvas);

        Rect rect = progressDrawable.getBounds();

        if (shouldDrawProgressText()) {
            String prgStr = getProgressString();
            progressPaint.getTextBounds(prgStr, 0, prgStr.length(), textBounds);
            int x = 0;

            // 2: inside the end of the bar, 3: centered in the bar, 4: right after the bar, otherwise: at the start of the bar
            switch (getProgressTextGravity()) {
                case 2:
                    x = rect.left + rect.width() - textBounds.width() - textPadding;
                    break;
                case 3:
                    x = rect.left + (rect.width() - textBounds.width()) / 2;
                    break;
                case 4:
                    x = rect.right + textPadding;
                    break;
                default:
                    x = rect.left + textPadding;
                    break;
            }

            // Baseline is half of bar height plus text height. For a 40 px bar and 14 px text that
            // is 27, which roughly centers the glyphs vertically.
            canvas.drawText(prgStr, x, (rect.height() + textBounds.height()) / 2, progressPaint);
        }

        if (shouldDrawMaxText()) {
            String maxStr = getMaxString();
            maxPaint.getTextBounds(maxStr, 0, maxStr.length(), textBounds);
            // The max text is right-aligned to the content width, not to the bar, so it sits at
            // the far end of the track.
            canvas.drawText(maxStr, getContentWidth() - textBounds.width() - textPadding, (rect.height() + textBounds.height()) / 2, maxPaint);
        }
        canvas.restoreToCount(saveCount);
    }

    private boolean shouldDrawProgressText() {
        // A progress of 0 shows no progress text.
        return isDrawProgressText() && getProgress() != 0;
    }

    private boolean shouldDrawMaxText() {
        // The max text is hidden once progress equals max. It is also hidden when gravity is 4,
        // because the progress text then occupies the space after the bar.
        return isDrawMaxText() && getProgress() != max && getProgressTextGravity() != 4;
    }

    /**
     * Sets the drawable bounds to (0, 0, length, content height). It clamps a nonzero length
     * between the room needed for the progress text and the width left after the trailing text.
     */
    private void updateDrawableBounds() {
        if (progressDrawable != null) {
            int newRight = computeProgressLength();
            int maxValue = getContentWidth();
            int minRight = 0;

            // A zero length (progress 0 or max 0) skips clamping and leaves an empty bar.
            if (newRight != 0) {
                if (shouldDrawProgressText() && getProgressTextGravity() != 4) {
                    int ptW = (int) progressPaint.measureText(getProgressString());
                    minRight = ptW + textPadding * 2;
                }
                if (shouldDrawMaxText()) {
                    float mpW = maxPaint.measureText(getMaxString());
                    maxValue = (int) (getContentWidth() - (mpW + textPadding * 2));
                } else if (getProgressTextGravity() == 4) {
                    float ptW = progressPaint.measureText(getProgressString());
                    maxValue = (int) (getContentWidth() - (ptW + textPadding * 2));
                }

                // The minimum is checked first, so if minRight exceeds maxValue the bar is
                // stretched to minRight. For example, with 300 px content, progress 2 of 100 gives
                // 6 px; a 10 px label and 3 px padding raise it to 16.
                if (newRight < minRight) {
                    newRight = minRight;
                } else if (newRight > maxValue) {
                    newRight = maxValue;
                }
            }
            progressDrawable.setBounds(0, 0, newRight, getHeight() - getPaddingTop() - getPaddingBottom());
        }
    }

    private int getContentWidth() {
        return getWidth() - getPaddingRight() - getPaddingLeft();
    }

    private int getContentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Integer length of progress/max times content width. For example, 200 px content, progress 30
     * and max 120 give 50. A max of 0 returns 0, so there is no division by zero.
     */
    private int computeProgressLength() {
        int length = 0;
        if (max != 0 && progress != 0) {
            int w = getContentWidth();
            length = (int) (w * ((progress * 1.0f) / max));
            Log.d("SimpleProgressBar", "getPrgLen_mw:" + w);
            Log.d("SimpleProgressBar", "getPrgLen_max:" + max);
            Log.d("SimpleProgressBar", "getPrgLen_v:" + progress);
            Log.d("SimpleProgressBar", "getPrgLen:" + length);
        }
        return length;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A size change moves both the bar length and the content height, so bounds are rebuilt
        // before redrawing.
        if (w != oldw || h != oldh) {
            updateDrawableBounds();
            invalidate();
        }
    }

    /**
     * Set progress bar color.Be attention if you call setProgressDrawable after,it will cover this color setting.
     */
    public void setProgressColor(int color) {
        setProgressDrawable(new ColorDrawable(color));
    }

    public void setProgressDrawableResource(int resId) {
        // A resId of 0 always clears the drawable. A nonzero id equal to the stored one is skipped
        // to avoid reloading the same resource.
        if (resId == 0 || resId != progressDrawableResId) {
            setProgressDrawable(resId != 0 ? getResources().getDrawable(resId) : null);
            // Must follow setProgressDrawable, which resets the stored id to 0.
            progressDrawableResId = resId;
        }
    }

    /**
     * Set progress bar drawable
     */
    public void setProgressDrawable(Drawable d) {
        if (d != progressDrawable) {
            progressDrawableResId = 0;

            // The old drawable is detached so it no longer invalidates or schedules on this view.
            if (progressDrawable != null) {
                progressDrawable.setCallback(null);
                unscheduleDrawable(progressDrawable);
            }

            if (d != null) {
                // The new drawable takes this view's callback, state and visibility, so animated
                // or stateful drawables redraw here.
                d.setCallback(this);
                if (d.isStateful()) {
                    d.setState(getDrawableState());
                }
                d.setVisible(getVisibility() == VISIBLE, false);
                progressDrawable = d;
            } else {
                progressDrawable = null;
            }

            updateDrawableBounds();
            invalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;

        updateDrawableBounds();
        invalidate();
    }

    public String getProgressString() {
        return formatProgress(progress);
    }

    private String formatProgress(int v) {
        // The pattern must accept an int argument, or String.format throws at draw or measure
        // time.
        return textFormat != null ? String.format(textFormat, v) : Integer.toString(v);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;

        updateDrawableBounds();
        invalidate();
    }

    public String getMaxString() {
        return Integer.toString(max);
    }

    public int getProgressTextColor() {
        return progressPaint.getColor();
    }

    public void setProgressTextColor(int progressTextColor) {
        // Only the paint changes; bounds and redraw wait for the next progress, max, drawable or
        // size change. The same holds for the other text color, size, gravity and draw-flag
        // setters.
        this.progressPaint.setColor(progressTextColor);
    }

    public int getMaxTextColor() {
        return maxPaint.getColor();
    }

    public void setMaxTextColor(int maxTextColor) {
        this.maxPaint.setColor(maxTextColor);
    }

    public float getProgressTextSize() {
        return progressPaint.getTextSize();
    }

    public void setProgressTextSize(float progressTextSize) {
        this.progressPaint.setTextSize(progressTextSize);
    }

    public float getMaxTextSize() {
        return maxPaint.getTextSize();
    }

    public void setMaxTextSize(float maxTextSize) {
        this.maxPaint.setTextSize(maxTextSize);
    }

    public int getProgressTextGravity() {
        return progressTextGravity;
    }

    /**
     * Used as in onDraw, where 4 places the text after the bar and also shortens the bar's maximum
     * in updateDrawableBounds.
     */
    public void setProgressTextGravity(int progressTextGravity) {
        this.progressTextGravity = progressTextGravity;
    }

    public boolean isDrawMaxText() {
        return drawMaxText;
    }

    public void setDrawMaxText(boolean drawMaxText) {
        this.drawMaxText = drawMaxText;
    }

    public boolean isDrawProgressText() {
        return drawProgressText;
    }

    public void setDrawProgressText(boolean drawProgressText) {
        this.drawProgressText = drawProgressText;
    }
}
