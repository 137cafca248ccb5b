/*
 * Draws a circle with a picture in its middle and animates it into a chosen state. At rest it
 * paints a white circle of maxRadius with the plain bitmap. startChoiceAnimation drives
 * animProgress from the height5 to the height37 dimension in 400 ms. On each frame onDraw uses
 * that value to grow and then shrink the white circle, and once past midRadius it draws a colored
 * circle and the chosen bitmap. Both reset methods cancel the animation and return to the resting
 * drawing, each with its own outer radius.
 */
package com.solvilix.biz.studyroom.guide.view.impl;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solvilix.R2;

public class MySexChoiceView extends View{

    private float startRadius;
    private float thresholdRadius;
    private float midRadius;
    private float endRadius;
    /**
     * Radius of the white circle during animation, set only while animProgress is at most
     * midRadius.
     */
    private float currentRadius = 0f;
    /**
     * Resting radius of the white circle: the height37 dimension, or height32 after
     * resetToChoiceRadius.
     */
    private float maxRadius;
    private float minRadius;

    private float animProgress; //动画

    private int centerX; //中心点横位置（正方形）

    /**
     * Computed only when drawing at rest; animated frames reuse them, so the view should have
     * drawn once at rest before the animation starts.
     */
    private float bitmapLeft;
    private float bitmapTop;

    private Context context;

    private Bitmap initBitmap;
    private Bitmap choiceBitmap;

    private Paint circlePaint;
    private Paint choicePaint;
    private Paint bitmapPaint;

    private ValueAnimator animator;

    public MySexChoiceView(Context context) {
        super(context);
        this.context = context;
        initAttributes(null);
    }

    public MySexChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        // With attrs null, as from the one-argument constructor, both lookups fall back to the
        // female defaults.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R2.styleable.MySexChoiceView);
        int backgroundResourceId;
        int choiceResourceId;
        try {
            backgroundResourceId = typedArray.getResourceId(R2.styleable.MySexChoiceView_initBackground, R2.drawable.biz_img_studyroom_female);
            choiceResourceId = typedArray.getResourceId(R2.styleable.MySexChoiceView_choiceBackground, R2.drawable.biz_img_studyroom_female_choice);
        } finally {
            typedArray.recycle();
        }

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(Color.WHITE);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        choicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        animProgress = 0.0f;

        minRadius = context.getResources().getDimension(R2.dimen.height10);
        startRadius = context.getResources().getDimension(R2.dimen.height27);
        midRadius = context.getResources().getDimension(R2.dimen.height15);
        endRadius = context.getResources().getDimension(R2.dimen.height52);
        thresholdRadius = context.getResources().getDimension(R2.dimen.height12);
        maxRadius = context.getResources().getDimension(R2.dimen.height37);

        initBitmap = BitmapFactory.decodeResource(context.getResources(),
                backgroundResourceId);

        choiceBitmap =  BitmapFactory.decodeResource(context.getResources(),
                choiceResourceId);

        circlePaint.setAntiAlias(true);
        choicePaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed on every draw, so a size change moves the center.
        centerX = getWidth() / 2;

        drawCircleAndBitmap(canvas, maxRadius);

    }

    private void drawCircleAndBitmap(Canvas canvas, float maxRadius) {

        if(animProgress == 0f){

            //绘制圆形
            circlePaint.setStyle(Paint.Style.FILL);
            // Centers the bitmap; the top also uses centerX, so the bitmap is vertically centered
            // only when the view is square.
            bitmapLeft = centerX - initBitmap.getWidth() / 2;
            bitmapTop = centerX - initBitmap.getHeight() / 2;
            canvas.drawCircle(centerX, centerX, maxRadius, circlePaint);
            //绘制图片
            canvas.drawBitmap(initBitmap, bitmapLeft, bitmapTop, bitmapPaint);
        }else {
            //动画中：圆形先变大再变小，超过 midRadius 后显示选中状态
            if(animProgress < minRadius){
                // Below thresholdRadius the white circle widens with progress, to startRadius plus
                // animProgress; this range and the next compute the same value.
                currentRadius = startRadius + animProgress;
            }
            if(animProgress >= minRadius && animProgress < thresholdRadius){

                currentRadius = startRadius + animProgress;
            }if(animProgress >= thresholdRadius && animProgress <= midRadius){

                // From thresholdRadius to midRadius the circle shrinks instead: as animProgress
                // rises, endRadius minus it falls.
                currentRadius = endRadius - animProgress;
            }
            // Past midRadius the chosen state is drawn: a white circle at the height37 size, the
            // colored circle of radius animProgress over it, then the chosen bitmap. The animator
            // ends on height37 and animProgress keeps that value, so the view stays in this state
            // until a reset.
            if(animProgress > midRadius ){
                canvas.drawCircle(centerX, centerX, context.getResources().getDimension(R2.dimen.height37), circlePaint);
                canvas.drawCircle(centerX, centerX, animProgress, choicePaint);
                canvas.drawBitmap(choiceBitmap,bitmapLeft, bitmapTop, bitmapPaint);
            }else {
                canvas.drawCircle(centerX, centerX, currentRadius, circlePaint);
                canvas.drawBitmap(initBitmap, bitmapLeft, bitmapTop, bitmapPaint);
            }
        }
    }

    public void startChoiceAnimation(String bgColor){
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, before
        // any animation is set up.
        choicePaint.setColor(Color.parseColor(bgColor));
        animator = ValueAnimator.ofObject(new
                        RadiusEvaluator(), context.getResources().getDimension(R2.dimen.height5),
                context.getResources().getDimension(R2.dimen.height37));

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The evaluator returns a Float, which is unboxed here; invalidate schedules
                // onDraw to draw the new frame.
                animProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }

        });



        // ValueAnimator's default accelerate-decelerate interpolator eases the fraction passed to
        // the evaluator over these 400 ms.
        animator.setDuration(400);
        animator.start();
    }

    public void resetAnimation(){
        if (animator!=null){
            animator.cancel();
        }
        circlePaint.setColor(Color.WHITE);
        animProgress=0f;
        maxRadius = context.getResources().getDimension(R2.dimen.height37);
        invalidate();
    }

    public void resetToChoiceRadius(){
        if (animator!=null){
            animator.cancel();
        }
        animProgress=0f;
        // Rests at the smaller height32 radius; unlike resetAnimation, it leaves the circle color
        // as it is.
        maxRadius = context.getResources().getDimension(R2.dimen.height32);
        invalidate();

    }

    private class RadiusEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            float star = (Float) startValue;
            float end = (Float) endValue;
            // Linear interpolation: with start 10, end 74 and fraction 0.5 it returns 10 + 64 ×
            // 0.5 = 42.
            return (star + (end - star) * fraction);
        }
    }
}
