/*
 * View that animates two joined line strokes through three fixed points, then sweeps a full
 * circle. The three ValueAnimators are chained: the end of the first segment starts the second,
 * and the end of the second starts the arc. The stage field records which step is running. Update
 * listeners store the moving end point or the sweep angle and call invalidate, and onDraw reads
 * those values to draw the finished pieces plus the one in progress. Calling start kicks off the
 * chain.
 */
package com.solvilix.biz.studyroom.common.cview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.solvilix.R2;

public class NewPostHintView extends View {

    private ValueAnimator firstSegmentAnimator;
    private ValueAnimator secondSegmentAnimator;
    private ValueAnimator arcAnimator;

    /**
     * The stage values are compile-time constants, which lets onDraw use them as switch case
     * labels.
     */
    private final int stageOne = 1;
    private final int stageTwo = 2;
    private final int stageThree = 3;

    /**
     * The points are fractions of the width and height, so the path scales with the view. For a
     * width of 200, point 1's x is 200 * 0.279 = 55.8, which becomes 55 after the int cast in
     * onDraw.
     */
    private final float point1X = 0.279F;
    private final float point1Y = 0.530F;

    private final float point2X = 0.471F;
    private final float point2Y = 0.724F;

    private final float point3X = 0.930F;
    private final float point3Y = 0.267F;

    /**
     * Stage 0 matches no case in onDraw, so nothing is drawn until start runs.
     */
    private int stage = 0;

    private float currentX = 0f;
    private float currentY = 0f;
    private RectF arcBounds;
    /**
     * Sweep angle in degrees. The arc animator drives it from 0 down to -360.
     */
    private int sweepAngle = 0;

    private Paint linePaint;
    private Paint arcPaint;

    public NewPostHintView(Context context) {
        super(context);
        initAnimators();
    }

    public NewPostHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimators();
    }

    public NewPostHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimators();
    }


    /**
     * Every constructor calls this, so the animators and paints exist however the view is created.
     */
    private void initAnimators(){
        firstSegmentAnimator = ValueAnimator.ofFloat(0,1);
        firstSegmentAnimator.setDuration(300);
        firstSegmentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Example: at value 0.5 with width 200, interpolate(0.279, 0.471, 0.5) = 0.375, so
                // currentX = 75.
                currentX = getWidth() * interpolate(point1X, point2X, value);
                currentY = getHeight() * interpolate(point1Y, point2Y, value);
                invalidate();
            }
        });
        firstSegmentAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The second animator has no start listener, so stage is moved to two here when
                // the first segment ends.
                secondSegmentAnimator.start();
                stage = stageTwo;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Setting stage on start makes the first frame draw segment one instead of
                // nothing.
                stage = stageOne;
            }
        });
        firstSegmentAnimator.setInterpolator(new LinearInterpolator());

        secondSegmentAnimator = ValueAnimator.ofFloat(0,1);
        secondSegmentAnimator.setDuration(400);
        secondSegmentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                currentX = getWidth() * interpolate(point2X, point3X, value);
                currentY = getHeight() * interpolate(point2Y, point3Y, value);
                invalidate();
            }
        });
        // The second animator's end listener starts the arc and sets stage three. Nothing resets
        // the stage afterwards, so the final frame stays on screen.
        secondSegmentAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                arcAnimator.start();
                stage = stageThree;
            }
        });
        secondSegmentAnimator.setInterpolator(new LinearInterpolator());

        // The value runs from 0 to -360 over 500 ms, a full circle swept counterclockwise.
        arcAnimator = ValueAnimator.ofInt(0, -360);
        arcAnimator.setDuration(500);
        arcAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (int) animation.getAnimatedValue();
                invalidate();
            }
        });

        linePaint = new Paint();
        linePaint.setColor(getResources().getColor(R2.color.color_298_green));
        linePaint.setStrokeWidth(4F);
        linePaint.setAntiAlias(true);

        arcPaint = new Paint();
        // STROKE makes drawArc draw only the outline. The line paint keeps the default style,
        // which drawLine does not need changed.
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(getResources().getColor(R2.color.color_298_green));
        arcPaint.setStrokeWidth(4F);
        arcPaint.setAntiAlias(true);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The bounds are built on the first draw with a non-zero width and inset 4 px, matching
        // the stroke width so the stroke stays inside the view. They are not rebuilt if the size
        // changes later.
        if (arcBounds == null && getWidth() != 0){
            arcBounds = new RectF(4f, 4f, getWidth()-4, getHeight()-4);
        }

        // The fixed end points are recomputed from the current size on every draw.
        int x1 = (int) (getWidth() * point1X);
        int y1 = (int) (getHeight() * point1Y);

        int x2 = (int) (getWidth() * point2X);
        int y2 = (int) (getHeight() * point2Y);

        int x3 = (int) (getWidth() * point3X);
        int y3 = (int) (getHeight() * point3Y);

        // Each stage draws the finished segments plus the one currently animating
        switch (stage){
            case stageOne:
                canvas.drawLine(x1, y1, currentX, currentY, linePaint);
                break;
            case stageTwo:
                canvas.drawLine(x1, y1, x2, y2, linePaint);
                canvas.drawLine(x2, y2, currentX, currentY, linePaint);
                break;
            case stageThree:
                canvas.drawLine(x1, y1, x2, y2, linePaint);
                canvas.drawLine(x2, y2, x3, y3, linePaint);
                // The arc starts at -30 degrees, which is up and to the right of centre because
                // Android angles run clockwise, and the negative sweep carries it
                // counterclockwise.
                canvas.drawArc(arcBounds, -30, sweepAngle, false, arcPaint);
                break;
            default:
                break;
        }
    }


    /**
     * Starts only the first segment. The listeners chain the other two animators from it.
     */
    public void start() {
        firstSegmentAnimator.start();
    }

    // Linear interpolation between a and b
    private float interpolate(float a, float b, float proportion) {
        // A proportion of 0 gives a and 1 gives b. For example, a = 0.471, b = 0.930 and
        // proportion 0.5 gives 0.7005.
        return (1.0F - proportion) * a + b * proportion;
    }
}
