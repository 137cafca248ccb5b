/*
 * Draws a circular check-in ring: a full track circle, a progress arc from the top whose sweep is
 * animatedPercent/allDays of a full turn, the checked-day count centred, and a fixed label under
 * it. Callers set allDays and checkedDays, then call startAnimation. The animation moves
 * animatedPercent from 0 to checkedDays over 1500 ms and redraws on each frame. Paints are built
 * only in the (Context, AttributeSet) constructor, the one used when the view is inflated from
 * XML.
 */
package com.solvilix.biz.plan.cview;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.biz.plan.PlanResources;

public class PlanCheckinArcView extends View {

    private Paint progressPaint;
    private Paint trackPaint;
    private Paint countPaint;
    private Paint labelPaint;
    private ValueAnimator animator;
    /**
     * Despite the name this holds a day count between 0 and checkedDays, not a percentage; onDraw
     * divides it by allDays to get the sweep.
     */
    private float animatedPercent;

    /**
     * Divisor of the sweep in onDraw, so it must be set through setAllDays before the ring is
     * drawn.
     */
    private int allDays;
    private int checkedDays;

    public PlanCheckinArcView(Context context) {
        super(context);
    }

    public PlanCheckinArcView(Context context, AttributeSet attrs) {
        // Chains to the three-argument constructor first, then builds the paints that onDraw
        // needs.
        this(context, attrs, 0);
        int checkedColor = context.getResources().getColor(PlanResources.Colors.biz_plan_color_dff_green_444_gray);
        float strokeWidth = getResources().getDimension(PlanResources.Dimens.width2);
        float countTextSize = getResources().getDimension(PlanResources.Dimens.textsize45);
        float labelTextSize = getResources().getDimension(PlanResources.Dimens.textsize12);

        progressPaint = new Paint();
        trackPaint = new Paint();
        countPaint = new Paint();
        labelPaint = new Paint();

        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(0xff36d1b2);
        progressPaint.setStrokeWidth(strokeWidth);
        // Round caps make the ends of the progress arc rounded; the track is a closed circle, so
        // it needs no cap.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(checkedColor);
        trackPaint.setStrokeWidth(strokeWidth);

        countPaint.setAntiAlias(true);
        countPaint.setColor(0xff36d1b2);
        countPaint.setTextSize(countTextSize);
        // The number uses a custom font fetched through TypefaceCache by asset file name; the
        // label keeps the default face but is drawn fake-bold.
        countPaint.setTypeface(TypefaceCache.getTypeface(getContext(), "012-CAI978.otf"));

        labelPaint.setAntiAlias(true);
        labelPaint.setColor(0xff36d1b2);
        labelPaint.setFakeBoldText(true);
        labelPaint.setTextSize(labelTextSize);

    }

    public PlanCheckinArcView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        RectF rectF = new RectF();
        rectF.left = paddingLeft;
        rectF.top = paddingTop;
        rectF.right = getWidth() - paddingRight;
        // The oval fills the padded content area, and the stroke is centred on its edge, so half
        // the stroke width falls into the padding. The progress arc starts at 270°, the top, and
        // sweeps clockwise; for example, animatedPercent 15 with allDays 30 gives 15*360/30 =
        // 180°.
        rectF.bottom = getHeight() - paddingBottom;
        // 底色
        canvas.drawArc(rectF, 0, 360, false, trackPaint);
        // 进度
        canvas.drawArc(rectF, 270, animatedPercent * 360 / allDays, false, progressPaint);

        // count
        float countTextWidth = countPaint.measureText(String.valueOf(checkedDays));
        Paint.FontMetrics countFontMetrics = countPaint.getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full font height.
        float countTextHeight = countFontMetrics.descent - countFontMetrics.ascent;
        float countTextPadding = getResources().getDimension(PlanResources.Dimens.padding7);

        // Subtracting half the measured width centres the digits horizontally on the ring.
        int countTextStartX = (int)(rectF.centerX() - countTextWidth/2);
        // The baseline sits half a font height below the centre and is then lifted by padding7.
        // For example, centre 100, height 60 and padding 14 give 100 + 30 - 14 = 116.
        int countTextSurfaceY = (int)(rectF.centerY() + countTextHeight/2 - countTextPadding);
        canvas.drawText(String.valueOf(checkedDays), countTextStartX, countTextSurfaceY, countPaint);

        // label
        float labelTextWidth = labelPaint.measureText("已完成");
        Paint.FontMetrics labelFontMetrics = labelPaint.getFontMetrics();
        float labelTextHeight = labelFontMetrics.descent - labelFontMetrics.ascent;
        float labelPadding = getResources().getDimension(PlanResources.Dimens.padding3);
        // Horizontal centring written as left plus half the free width; this gives the same result
        // as centreX minus half the text width.
        int labelTextStartX = (int)(rectF.left + (rectF.right-rectF.left-labelTextWidth)/2);
        // The label baseline is one label line height plus padding3 below the count baseline, so
        // it always follows the number whatever the font sizes are.
        int labelTextSurfaceY = (int)(countTextSurfaceY + labelTextHeight + labelPadding);
        canvas.drawText("已完成", labelTextStartX, labelTextSurfaceY, labelPaint);
    }

    /**
     * Invalidates so the new total takes effect at once.
     */
    public void setAllDays(int days){
        this.allDays = days;
        invalidate();
    }

    /**
     * Does not invalidate, so the new count appears only on the next draw, for example during the
     * frames of startAnimation.
     */
    public void setCheckedDays(int days){
        this.checkedDays = days;
    }

    public void startAnimation(){
        // The animation ends at the raw day count; dividing by allDays in onDraw turns it into a
        // fraction of the circle.
        float endPercent = checkedDays;
        // Boxed 0f and endPercent are both Floats, which FloatEvaluator requires because it casts
        // both ends.
        animator = ValueAnimator.ofObject(new FloatEvaluator(), 0f, endPercent);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the interpolated value and requests a redraw, which is what
                // moves the arc.
                animatedPercent = (Float)animation.getAnimatedValue();
                invalidate();
            }
        });
        // Runs for 1500 ms with ValueAnimator's default interpolator.
        animator.setDuration(1500);
        animator.start();
    }

    /**
     * Linear interpolation between two boxed floats: fraction 0.5 between 0 and 20 yields 10. The
     * autoboxed Float result is what the update listener casts back.
     */
    private class FloatEvaluator implements TypeEvaluator {

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            float start = (Float) startValue;
            float end = (Float) endValue;
            return start + (end - start) * fraction;
        }
    }
}
