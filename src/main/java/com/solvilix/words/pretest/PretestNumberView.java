/*
 * Animates a score: the view counts a number up from zero, then fades and wipes in a filled curved
 * mark below it. The number is drawn straight onto the view canvas each frame. The mark is painted
 * into an offscreen bitmap, where a transparent rectangle erases the part not yet revealed, and
 * that bitmap is drawn over the view. setNumber must come before measuring, because onMeasure
 * places the text, the mark and the bitmap from it.
 */
package com.solvilix.words.pretest;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solvilix.words.R;

public class PretestNumberView extends ImageView {

    /**
     * Half the width1 dimension, used as the length unit for the mark's geometry; because it is
     * static, all instances share it and each constructor reassigns it.
     */
    private static float strokeRadius;

    private Paint textPaint;
    private Paint fillPaint;

    private Paint clearPaint;

    private Canvas bitmapCanvas;

    private Bitmap bitmap;

    private int number;
    private int shownNumber;
    private AnimatorSet animatorSet;

    private float textX;
    private float textY;
    private Path outlinePath;
    private Rect clipRect;
    /**
     * The wipe offset runs from 0 to the clip width and alpha from 0 to 255; both start at 0, so
     * the mark stays hidden until the wipe runs.
     */
    private int wipeOffset;
    private int alpha;

    public PretestNumberView(Context context) {
        super(context);
        initPaints();
    }

    public PretestNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public PretestNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }


    private void initPaints() {
        int color = getResources().getColor(R.color.color_fa7_orange_a75_orange);
        strokeRadius = getResources().getDimension(R.dimen.width1) / 2;

        textPaint = new Paint();
        textPaint.setTextSize(getResources().getDimension(R.dimen.textsize35));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setAntiAlias(true);
        textPaint.setColor(color);
        textPaint.setFilterBitmap(true);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(color);
        fillPaint.setFilterBitmap(true);

        // transparent color in SRC mode erases what lies beneath it
        clearPaint = new Paint();
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setAntiAlias(true);
        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        clearPaint.setFilterBitmap(true);

        outlinePath = new Path();
        clipRect = new Rect();
    }

    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float width = textPaint.measureText(String.valueOf(number));
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float height = metrics.bottom - metrics.top;
        // Centers the text horizontally; textY is the baseline that centers the font box
        // vertically (subtracting the negative top drops it by the ascent), then lifted by
        // margin10.
        textX = getMeasuredWidth() / 2 - width / 2;
        textY = getMeasuredHeight() / 2 - height / 2 - metrics.top - getResources().getDimension(R.dimen.margin10);
        // The mark starts 2 units right of the text's end and runs 30 units leftward, with its top
        // 7 units below the baseline; at a unit of 1.5 px it spans 45 px.
        float left = textX + width + strokeRadius * 2;
        float top = textY + 7 * strokeRadius;
        float right = left - 30 * strokeRadius;
        float bottom = top + 2 * strokeRadius;
        float tipX = right + 2 * strokeRadius;
        float tipY = bottom + 3 * strokeRadius;
        outlinePath.reset();
        outlinePath.moveTo(left, top);
        outlinePath.quadTo(left - (left - right) / 2, top - strokeRadius, right, bottom);
        outlinePath.quadTo(right - strokeRadius, bottom + 2 * strokeRadius, tipX, tipY);
        outlinePath.quadTo(tipX + (left - tipX) / 2 - strokeRadius, tipY - (tipY - top) / 2 - strokeRadius, left, top);
        outlinePath.close();
        // The mark's bounding box, padded by a few units on each side; the eraser starts exactly
        // over it.
        clipRect.set((int) (right - 5 * strokeRadius), (int) (top - 2 * strokeRadius), (int) (left + 2 * strokeRadius), (int) (tipY + 2 * strokeRadius));
        bitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_4444);
        bitmapCanvas = new Canvas(bitmap);
        bitmapCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawText(formatNumber(shownNumber), textX, textY, textPaint);
        fillPaint.setAlpha(alpha);
        // The bitmap keeps paint between frames; each frame repaints the mark at the current
        // alpha, then erases only what the shifted rectangle still covers.
        bitmapCanvas.drawPath(outlinePath, fillPaint);
        // the erasing rectangle slides right, uncovering the shape
        Rect clearRect = new Rect();
        clearRect.set(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom);
        clearRect.offset(wipeOffset, 0);
        bitmapCanvas.drawRect(clearRect, clearPaint);
        canvas.drawBitmap(bitmap, 0, 0, textPaint);
    }

    private String formatNumber(int number) {
        // Pads to the digit count of the target so the width stays steady while counting; a target
        // of 250 gives "%03d", so 7 shows as "007".
        return String.format("%0" + String.valueOf(this.number).length() + "d", number);
    }

    public void startAnimation() {
        // The animators are built once, so their ranges use the number and clip width present at
        // the first call, which must come after measuring. Counting runs for 1000 ms, then the 500
        // ms wipe; a later call restarts the whole sequence.
        if (animatorSet == null) {
            ValueAnimator numberAnimator = ValueAnimator.ofInt(0, number);
            ValueAnimator wipeAnimator = ValueAnimator.ofInt(0, clipRect.width());
            numberAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int number = (int) animation.getAnimatedValue();
                    shownNumber = number;
                    invalidate();
                }
            });
            wipeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int offset = (int) animation.getAnimatedValue();
                    float percentage = animation.getAnimatedFraction();
                    wipeOffset = offset;
                    // The fraction from 0 to 1 maps to alpha 0 to 255; halfway gives 127.
                    alpha = (int) (255 * percentage);
                    invalidate();
                }
            });
            numberAnimator.setDuration(1000);
            wipeAnimator.setDuration(500);
            animatorSet = new AnimatorSet();
            animatorSet.play(numberAnimator).before(wipeAnimator);
        }
        if (animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        animatorSet.start();
    }

}
