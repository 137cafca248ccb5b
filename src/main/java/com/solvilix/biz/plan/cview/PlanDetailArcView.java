/*
 * Draws a plan result ring: a track circle, a progress arc sized like the check-in ring, a status
 * icon centred in it, and a success or failure caption below the icon. The plan type comes from
 * PlanHelper.currentPlan, read once at construction, and picks which icon family to use.
 * planSucceeded picks the success or failure variant and caption. setPlanStatus(false) switches
 * all four paints to the failure colours, so callers set the status and both day counts before the
 * view draws or animates.
 */
package com.solvilix.biz.plan.cview;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.biz.plan.PlanHelper;
import com.solvilix.biz.plan.PlanResources;
import com.solvilix.biz.plan.common.BusinessPlanInfo;

public class PlanDetailArcView extends View {

    private Paint progressPaint;
    private Paint trackPaint;
    private Paint statusPaint;
    private Paint titlePaint;
    private ValueAnimator animator;
    private float animatedPercent;

    /**
     * A snapshot taken in the constructor; onDraw reads planType from it and never re-reads
     * PlanHelper.currentPlan.
     */
    private BusinessPlanInfo planInfo;

    private int allDays;
    private int checkedDays;
    /**
     * Defaults to false, so without setPlanStatus the failure icon and caption are drawn in the
     * success colours, because only setPlanStatus recolours the paints.
     */
    private boolean planSucceeded;
    /**
     * Reassigned by loadStatusIcon on every onDraw, not cached across draws.
     */
    private Bitmap statusIcon;


    public PlanDetailArcView(Context context) {
        super(context);
    }

    public PlanDetailArcView(Context context, AttributeSet attrs) {
        // Calls super directly instead of chaining through the three-argument constructor, then
        // builds the paints and reads the plan.
        super(context, attrs);

        int checkedColor = context.getResources().getColor(PlanResources.Colors.biz_plan_color_dff_green_444_gray);
        float strokeWidth = getResources().getDimension(PlanResources.Dimens.width2);
        float titleTextSize = getResources().getDimension(PlanResources.Dimens.textsize45);
        float statusTextSize = getResources().getDimension(PlanResources.Dimens.textsize12);

        progressPaint = new Paint();
        trackPaint = new Paint();
        statusPaint = new Paint();
        titlePaint = new Paint();

        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(0xff36d1b2);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(checkedColor);
        trackPaint.setStrokeWidth(strokeWidth);

        titlePaint.setAntiAlias(true);
        titlePaint.setColor(0xff36d1b2);
        titlePaint.setTextSize(titleTextSize);
        titlePaint.setTypeface(TypefaceCache.getTypeface(getContext(), "012-CAI978.otf"));

        statusPaint.setAntiAlias(true);
        statusPaint.setColor(0xff36d1b2);
        statusPaint.setTextSize(statusTextSize);

        planInfo = PlanHelper.getPlanInfo(PlanHelper.currentPlan);

    }

    /**
     * Type 0 maps to read icons, 1 to sentence icons and 2 to listen icons, each with a success
     * and a fail variant. Any other type leaves statusIcon as it was.
     */
    private void loadStatusIcon(int type) {
        if (planSucceeded) {
            if (type == 0) {
                statusIcon = loadBitmap(PlanResources.Drawables.biz_plan_icon_plan_read_success);
            }
            if (type == 2) {
                statusIcon = loadBitmap(PlanResources.Drawables.biz_plan_listen_success);
            }
            if (type == 1) {
                statusIcon = loadBitmap(PlanResources.Drawables.biz_plan_sentence_success);
            }
        } else{
            if (type == 0) {
                statusIcon = loadBitmap(PlanResources.Drawables.biz_plan_icon_plan_read_fail);
            }
            if (type == 2) {
                statusIcon = loadBitmap(PlanResources.Drawables.biz_plan_listen_fail);
            }
            if (type == 1) {
                statusIcon = loadBitmap(PlanResources.Drawables.biz_plan_sentence_fail);
            }
        }
    }

    private Bitmap loadBitmap(int id){
        // The cast requires each of these drawables to decode as a BitmapDrawable; any other
        // drawable kind would throw ClassCastException here.
        return ((BitmapDrawable)getResources().getDrawable(id)).getBitmap();
    }

    public PlanDetailArcView(Context context, AttributeSet attrs, int defStyle) {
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
        rectF.bottom = getHeight() - paddingBottom;
        // 底色
        canvas.drawArc(rectF, 0, 360, false, trackPaint);

        // 进度
        canvas.drawArc(rectF, 270, animatedPercent * 360 / allDays, false, progressPaint);

        //icon
        loadStatusIcon(planInfo.planType);
        // Centres the bitmap on the ring, using integer halves of its pixel size.
        int statusIconStartX = (int)(rectF.centerX() - statusIcon.getWidth()/2);
        int statusIconStartY = (int)(rectF.centerY() - statusIcon.getHeight()/2);
        if (planSucceeded) {
            canvas.drawBitmap(statusIcon, statusIconStartX, statusIconStartY, null);
        } else {
            canvas.drawBitmap(statusIcon, statusIconStartX, statusIconStartY, null);
        }

        // text
        float statusTextWidth;
        // The width measured must match the text actually drawn below, or the centring at
        // labelTextStartX would be off.
        if (planSucceeded) {
            statusTextWidth = statusPaint.measureText("计划成功");
        } else {
            statusTextWidth = statusPaint.measureText("计划失败");
        }
        titlePaint.getFontMetrics();
        // padding7 is subtracted from the caption baseline below, pulling the caption closer to
        // the icon.
        float countTextPadding = getResources().getDimension(PlanResources.Dimens.padding7);


        Paint.FontMetrics labelFontMetrics = statusPaint.getFontMetrics();
        float labelTextHeight = labelFontMetrics.descent - labelFontMetrics.ascent;
        float labelPadding = getResources().getDimension(PlanResources.Dimens.padding3);
        int labelTextStartX = (int)(rectF.left + (rectF.right-rectF.left-statusTextWidth)/2);
        // Baseline = icon bottom + caption height + padding3 - padding7 + height3. For example, an
        // icon top of 70, icon height 60, caption 16, padding3 6, padding7 14 and height3 6 give
        // 70+60+16+6-14+6 = 144.
        int labelTextSurfaceY = (int)(statusIcon.getHeight() + statusIconStartY + labelTextHeight + labelPadding - countTextPadding + getResources().getDimension(PlanResources.Dimens.height3));
        if (planSucceeded) {
            canvas.drawText("计划成功", labelTextStartX, labelTextSurfaceY, statusPaint);
        } else {
            canvas.drawText("计划失败", labelTextStartX, labelTextSurfaceY, statusPaint);
        }
    }

    /**
     * Invalidates at once because allDays is the sweep divisor in onDraw.
     */
    public void setAllDays(int days){
        this.allDays = days;
        invalidate();
    }

    /**
     * No invalidate; the value reaches the screen through startAnimation's frames.
     */
    public void setCheckedDays(int days){
        this.checkedDays = days;
    }

    /**
     * Recolours only when status is false; passing true afterwards sets the flag but leaves the
     * failure colours in place.
     */
    public void setPlanStatus(boolean status){
        this.planSucceeded = status;
        if(!planSucceeded){
            // The track takes its failure colour from a resource, while progress, title and status
            // share one hard-coded colour.
            int checkedColor = getContext().getResources().getColor(PlanResources.Colors.biz_plan_color_fee_white_433_red);
            progressPaint.setColor(0xffff9595);
            titlePaint.setColor(0xffff9595);
            trackPaint.setColor(checkedColor);
            statusPaint.setColor(0xffff9595);
        }
    }

    public void startAnimation(){
        float endPercent = checkedDays;
        // Animates the day count from 0 to checkedDays; onDraw scales it by 360/allDays.
        animator = ValueAnimator.ofObject(new FloatEvaluator(), 0f, endPercent);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedPercent = (Float)animation.getAnimatedValue();
                invalidate();
            }
        });
        // Runs for 1500 ms, with each frame calling invalidate.
        animator.setDuration(1500);
        animator.start();
    }

    /**
     * Does nothing if startAnimation was never called. After a cancel, animatedPercent keeps its
     * last value, so the arc stays partly drawn.
     */
    public void cancelAnimation(){
        if(animator != null){
            animator.cancel();
        }
    }

    /**
     * Linear interpolation between boxed floats, identical to the check-in ring's evaluator:
     * fraction 0.25 from 0 to 8 yields 2.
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
