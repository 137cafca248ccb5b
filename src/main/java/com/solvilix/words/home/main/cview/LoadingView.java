/*
 * Draws a shimmer placeholder: a horizontal gradient that fills the whole view, with a
 * highlight-colored band sweeping left to right on an endless 1.5-second linear animation. The
 * animator only supplies a float position. Its update listener rebuilds the shader around that
 * position, sets it on the paint and invalidates, and onDraw paints the canvas with it. show and
 * hide start and stop the sweep along with visibility.
 */
package com.solvilix.words.home.main.cview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.solvilix.words.R;

public class LoadingView extends View {

    private int baseColor;
    private int highlightColor;

    private Paint paint;
    /** 渲染器 */
    private Shader shader;

    /** 扫描线宽占 view 宽度比例 */
    private float bandWidth;

    /**
     * Animates the band center, as a fraction of view width, from -bandWidth/2 to 1 + bandWidth/2,
     * so the band starts fully off the left edge and ends fully off the right edge.
     */
    private ObjectAnimator animator;

    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        //初始化 color
        highlightColor = this.getContext().getResources()
                .getColor(R.color.color_298_green_186_green);

        //初始化 band 宽度
        bandWidth = 0.75f;

        animator = ObjectAnimator
                .ofFloat(this, "xxx", -bandWidth / 2, 1f + bandWidth / 2)
                .setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Example with bandWidth 0.75: at x 0.5, fromX is 0.125 and endX is 0.875, so the
                // base color runs to 0.125, peaks in highlight at 0.5 and is back to base by 0.875
                // of the width.
                float x = (Float) animator.getAnimatedValue();
                float fromX = x - (bandWidth / 2);
                float endX = fromX + bandWidth;
                baseColor = getContext().getResources()
                        .getColor(R.color.color_eee_white_333_gray);
                shader = new LinearGradient(0, 0, getWidth(), 0,
                        new int[]{
                                baseColor, baseColor,
                                highlightColor,
                                baseColor, baseColor,
                        },
                        new float[]{
                                0,
                                fromX,
                                (fromX + endX) / 2,
                                endX,
                                1
                        },
                        Shader.TileMode.CLAMP);
                paint.setShader(shader);
                invalidate();
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ObjectAnimator.INFINITE);
    }

    public void show() {
        // Repeated show calls do not restart the sweep from the left.
        if (!animator.isRunning()) {
            animator.start();
        }
        setVisibility(VISIBLE);
    }

    public void hide() {
        animator.cancel();
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fills the entire canvas with the paint, which has no shader until the first animation
        // frame sets one.
        canvas.drawPaint(paint);
    }
}
