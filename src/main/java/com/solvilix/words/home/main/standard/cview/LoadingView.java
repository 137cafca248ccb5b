/*
 * Draws a shimmer: the view fills its whole canvas with a horizontal gradient whose bright band
 * sweeps from left to right, repeating until stopped. An ObjectAnimator moves the band centre,
 * measured in fractions of the view width, and each update rebuilds the LinearGradient shader and
 * invalidates, so onDraw only has to paint with the current shader. startLoading and stopLoading
 * set the loading flag, run or cancel the animator and toggle visibility. The flag lets
 * onAttachedToWindow restart an animation that onDetachedFromWindow cancelled.
 */
package com.solvilix.words.home.main.standard.cview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class LoadingView extends View {

    private Shader shader;
    private Paint paint;
    private ObjectAnimator animator;
    private boolean loading;
    private int currentColor;
    private int highlightColor;
    private float highlightWidth;

    public LoadingView(Context context) {
        super(context);
        initView();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Takes effect on the next animation frame, because the shader is rebuilt on every update.
     */
    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    private void initView() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        // White at alpha 178 of 255, roughly 70% opaque.
        highlightColor = Color.argb(178, 255, 255, 255);
        // The band is 0.75 of the view width wide.
        highlightWidth = 0.75f;

        // With width 0.75 the centre runs from -0.375 to 1.375, so the band goes from [-0.75, 0]
        // to [1.0, 1.75] and both starts and ends just off screen.
        animator = ObjectAnimator.ofFloat(this, "xxx", -highlightWidth / 2, 1 + highlightWidth / 2)
                .setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 高亮区域随动画值从左向右扫过
                float centerX = (float) animation.getAnimatedValue();
                // Example: centre 0.5 gives stops 0, 0.125, 0.5, 0.875, 1, with transparent white
                // at the edges and highlightColor at the middle.
                float startX = centerX - highlightWidth / 2;
                float endX = startX + highlightWidth;
                currentColor = Color.argb(0, 255, 255, 255);
                shader = new LinearGradient(0, 0, getWidth(), 0,
                        new int[]{
                                currentColor, currentColor, highlightColor, currentColor, currentColor
                        }, new float[]{
                        0, startX, (startX + endX) / 2, endX, 1
                }, Shader.TileMode.CLAMP);

                paint.setShader(shader);
                invalidate();
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        // Runs until stopLoading or detachment cancels it.
        animator.setRepeatCount(ValueAnimator.INFINITE);
    }

    public void startLoading() {
        loading = true;
        // The guard keeps a repeated call from restarting the sweep from the left edge.
        if (!animator.isRunning()) {
            animator.start();
        }

        setVisibility(VISIBLE);
    }

    public void stopLoading() {
        loading = false;
        animator.cancel();

        setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only if startLoading was called and stopLoading was not called afterwards.
        if (loading && !animator.isRunning()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops invalidate calls on a view that is no longer attached. The loading
        // flag is left set so reattaching resumes the sweep.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPaint(paint);
    }
}
