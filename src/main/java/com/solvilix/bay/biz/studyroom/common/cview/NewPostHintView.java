/*
 * Draws an animated check mark: one line grows from a start point to a middle point, a second line
 * then grows to an end point, and finally an arc sweeps around the view. Three animators run in
 * sequence, each started from the end callback of the one before, and phase tells onDraw which
 * stage to paint. Point coordinates are fractions of the view's width and height, so the shape
 * scales with the view. startAnimation begins the chain.
 */
package com.solvilix.bay.biz.studyroom.common.cview;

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

import com.solvilix.bay.biz.studyroom.R;

public class NewPostHintView extends View {

  private ValueAnimator expandAnimator;
  private ValueAnimator moveAnimator;
  private ValueAnimator rotateAnimator;

  private Paint linePaint;
  private Paint arcPaint;

  /**
   * Phase values read by onDraw; the initial phase 0 draws nothing.
   */
  private final int firstPhase = 1;
  private final int secondPhase = 2;
  private final int thirdPhase = 3;

  /**
   * Fractions of width for X and height for Y; on a 200 by 200 view the start is at (55.8, 106),
   * the middle at (94.2, 144.8) and the end at (186, 53.4).
   */
  private final float startX = 0.279f;
  private final float startY = 0.53f;
  private final float midX = 0.471f;
  private final float midY = 0.724f;
  private final float endX = 0.93f;
  private final float endY = 0.267f;

  private int phase = 0;
  /**
   * Pixel position of the tip of the line that is currently growing, written by the update
   * listeners.
   */
  private float currentX = 0;
  private float currentY = 0;

  /**
   * Arc sweep in degrees, animated from 0 to -360, so the arc grows counterclockwise.
   */
  private int arcSweep = 0;

  /**
   * Created in onDraw on the first draw with a non-zero width, inset 4 px on each side, the same
   * as the stroke width.
   */
  private RectF arcBounds;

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

  private void initAnimators() {
    expandAnimator = ValueAnimator.ofFloat(0, 1);
    expandAnimator.setDuration(300);
    expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        float p = (Float) animation.getAnimatedValue();
        // p runs linearly from 0 to 1 over 300 ms; at p 0.5 on a 200 px wide view, x is 200 *
        // 0.375 = 75.
        currentX = getWidth() * lerp(startX, midX, p);
        currentY = getHeight() * lerp(startY, midY, p);

        invalidate();
      }

    });
    expandAnimator.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationStart(Animator animation) {
        phase = firstPhase;
      }

      @Override public void onAnimationEnd(Animator animation) {
        // Chains to the second stroke; the phase switch makes onDraw hold the first segment at its
        // full length.
        moveAnimator.start();
        phase = secondPhase;
      }
    });
    expandAnimator.setInterpolator(new LinearInterpolator());

    moveAnimator = ValueAnimator.ofFloat(0, 1);
    moveAnimator.setDuration(400);
    moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        float p = (Float) animation.getAnimatedValue();
        currentX = getWidth() * lerp(midX, endX, p);
        currentY = getHeight() * lerp(midY, endY, p);
        invalidate();
      }
    });
    moveAnimator.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        // The arc stage starts only after the second stroke reaches the end point.
        rotateAnimator.start();
        phase = thirdPhase;
      }
    });
    moveAnimator.setInterpolator(new LinearInterpolator());

    // No interpolator is set here, so the platform default (accelerate-decelerate) applies, unlike
    // the two linear stroke animators.
    rotateAnimator = ValueAnimator.ofInt(0, -360);
    rotateAnimator.setDuration(500);
    rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        arcSweep = (Integer) animation.getAnimatedValue();
        invalidate();
      }
    });

    linePaint = new Paint();
    linePaint.setColor(getResources().getColor(
        R.color.biz_studyroom_color_298_green));
    linePaint.setStrokeWidth(4);
    linePaint.setAntiAlias(true);

    arcPaint = new Paint();
    arcPaint.setStyle(Paint.Style.STROKE);
    arcPaint.setColor(getResources().getColor(
        R.color.biz_studyroom_color_298_green));
    arcPaint.setStrokeWidth(4);
    arcPaint.setAntiAlias(true);

  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // Bounds are created once the view has a width and are kept afterwards.
    if (arcBounds == null && getWidth() != 0) {
      arcBounds =
          new RectF(4, 4, getWidth() - 4, getHeight() - 4);
    }

    // Fixed joints are truncated to whole pixels, while the moving tip keeps float precision.
    int startXPx = (int) (getWidth() * startX);
    int startYPx = (int) (getHeight() * startY);
    int midXPx = (int) (getWidth() * midX);
    int midYPx = (int) (getHeight() * midY);
    int endXPx = (int) (getWidth() * endX);
    int endYPx = (int) (getHeight() * endY);

    switch (phase) {
      case firstPhase:
        canvas.drawLine(startXPx, startYPx, currentX, currentY, linePaint);
        break;
      case secondPhase:
        canvas.drawLine(startXPx, startYPx, midXPx, midYPx, linePaint);
        canvas.drawLine(midXPx, midYPx, currentX, currentY, linePaint);
        break;
      case thirdPhase:
        canvas.drawLine(startXPx, startYPx, midXPx, midYPx, linePaint);
        canvas.drawLine(midXPx, midYPx, endXPx, endYPx, linePaint);
        // Starts at -30 degrees, which is 30 degrees above the right-hand horizontal because
        // canvas angles grow clockwise, and sweeps back through negative angles.
        canvas.drawArc(arcBounds, -30, arcSweep, false, arcPaint);
        break;
      default:
        break;
    }
  }

  public void startAnimation() {
    expandAnimator.start();
  }

  private float lerp(float a, float b, float p) {
    // Linear interpolation: p 0 gives a, p 1 gives b, p 0.5 gives their midpoint.
    return a * (1 - p) + b * p;
  }
}
