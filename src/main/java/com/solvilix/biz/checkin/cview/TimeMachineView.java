/*
 * Draws a progress fill inside a frame that holds three image children: a machine picture and two
 * gears. onMeasure turns the measured size into fixed fractions for the fill area, updateClipRect
 * sizes the fill from progress, and onDraw paints it. setEnable swaps the machine picture and the
 * fill colour. The gears spin forever in opposite directions; their animators are built at
 * construction, timed in onMeasure, started on attach and cancelled on detach.
 */
package com.solvilix.biz.checkin.cview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solvilix.biz.checkin.AppResources;

public class TimeMachineView extends FrameLayout {

  /**
   * Filled area for the current progress. It is rebuilt by updateClipRect whenever progress or the
   * measured bounds change.
   */
  private RectF clipRect = new RectF();
  private Paint paint;
  private int progress;
  private boolean enabled;
  /**
   * Progress is clamped to 0..maxProgress, and the in-between fills use maxProgress - 2 equal
   * steps.
   */
  private int maxProgress = 21;
  private float clipLeft;
  private float clipTop;
  private float clipRight;
  private float clipBottom;
  private float stepHeight;
  private float bottomInset;

  private ImageView machineView;
  private ImageView leftGear;
  private ImageView rightGear;
  private ValueAnimator leftGearAnimator;
  private ValueAnimator rightGearAnimator;

  public TimeMachineView(Context context) {
    this(context, null);
  }

  public TimeMachineView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TimeMachineView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initAttributes(attrs, defStyleAttr);
  }

  private void initAttributes(AttributeSet attrs, int defStyleAttr) {
    TypedArray array = null;
    try {
      Context context = getContext();
      array = context.obtainStyledAttributes(attrs, AppResources.styleable.biz_checkin_TimeMachineView, defStyleAttr, 0);

      // The paint and machineView must both exist before setEnable runs, because it sets the paint
      // colour and the machine image.
      paint = new Paint();

      machineView = new ImageView(context);
      addView(machineView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

      enabled = array.getBoolean(AppResources.styleable.biz_checkin_TimeMachineView_biz_checkin_enable, false);
      setEnable(enabled);
      // A FrameLayout skips onDraw by default, so without this the progress rectangle would never
      // be painted.
      setWillNotDraw(false);

      leftGear = new ImageView(context);
      leftGear.setImageResource(AppResources.drawable.biz_checkin_ic_gear_lhs);
      addView(leftGear, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
      rightGear = new ImageView(context);
      rightGear.setImageResource(AppResources.drawable.biz_checkin_ic_gear_rhs);
      addView(rightGear, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
      // The clip bounds are still zero at this point, so the result is an empty rectangle until
      // onMeasure fills them in.
      updateClipRect();

      startAnimators();
    } finally {
      if (array != null) {
        array.recycle();
      }
    }
  }

  /**
   * Builds the two repeating linear animators without starting them. The left gear goes from 0 to
   * 360 degrees and the right from 360 to 0, so they turn in opposite directions.
   */
  private void startAnimators() {
    leftGearAnimator = ValueAnimator.ofFloat(0f, 360f);
    leftGearAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        Float value = (Float) animation.getAnimatedValue();
        leftGear.setRotation(value);
      }
    });
    leftGearAnimator.setInterpolator(new LinearInterpolator());
    leftGearAnimator.setRepeatCount(ValueAnimator.INFINITE);

    rightGearAnimator = ValueAnimator.ofFloat(360f, 0f);
    rightGearAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        Float value = (Float) animation.getAnimatedValue();
        rightGear.setRotation(value);
      }
    });
    rightGearAnimator.setInterpolator(new LinearInterpolator());
    rightGearAnimator.setRepeatCount(ValueAnimator.INFINITE);
    // They are started in onAttachedToWindow and cancelled in onDetachedFromWindow.
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int w = getMeasuredWidth();
    int h = getMeasuredHeight();
    clipLeft = w * 0.41018388f;
    clipTop = h * 0.22913720f;
    clipRight = w * 0.44695900f;
    clipBottom = h * 0.50353605f;
    // This ratio scales the left gear's turn time. For example, if the left gear is twice as wide,
    // one turn takes 6000 ms against 3000 ms for the right gear.
    float gearRatio = leftGear.getMeasuredWidth() * 1f / rightGear.getMeasuredWidth();

    bottomInset = h * 0.019858155f;
    // For h = 1000: clipTop 229.14, clipBottom 503.54, bottomInset 19.86, so stepHeight = (274.40
    // - 39.72) / 19 = 12.35.
    stepHeight = (clipBottom - clipTop - bottomInset * 2) / (maxProgress - 2);

    // Centred pivots make each gear rotate in place instead of swinging about its corner.
    leftGear.setPivotX(leftGear.getMeasuredWidth() / 2f);
    leftGear.setPivotY(leftGear.getMeasuredHeight() / 2f);
    rightGear.setPivotX(rightGear.getMeasuredWidth() / 2f);
    rightGear.setPivotY(rightGear.getMeasuredHeight() / 2f);
    // gears turn at the same rim speed, so the duration follows the size ratio
    leftGearAnimator.setDuration((long) (3 * 1000 * gearRatio));
    rightGearAnimator.setDuration(3 * 1000);
    updateClipRect();
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The isStarted check avoids restarting a running animator. After the cancel on detach it is
    // false again, so reattaching starts both gears anew.
    if (!leftGearAnimator.isStarted()) {
      leftGearAnimator.start();
    }
    if (!rightGearAnimator.isStarted()) {
      rightGearAnimator.start();
    }
  }

  @Override protected void onDetachedFromWindow() {
    leftGearAnimator.cancel();
    rightGearAnimator.cancel();
    super.onDetachedFromWindow();
  }

  @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    // Children are repositioned only when the bounds changed. Each gear is centred on a fixed
    // fraction of the measured size, and the machine image sits at the top-left at its measured
    // size.
    if (changed) {
      int w = getMeasuredWidth();
      int h = getMeasuredHeight();
      float lgX = w * 0.10466761f;
      float lgY = h * 0.8978723f;
      float rgX = w * 0.21216407f;
      float rgY = h * 0.91347516f;

      for (int i = 0; i < getChildCount(); i++) {
        View child = getChildAt(i);
        int childW = child.getMeasuredWidth() / 2;
        int childH = child.getMeasuredHeight() / 2;
        if (child == leftGear) {
          child.layout((int) (lgX - childW),
              (int) (lgY - childH),
              (int) (lgX + childW),
              (int) (lgY + childH));
        } else if (child == rightGear) {
          child.layout((int) (rgX - childW),
              (int) (rgY - childH),
              (int) (rgX + childW),
              (int) (rgY + childH));
        } else {
          child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
      }
    }
  }

  @Override protected void onDraw(Canvas canvas) {
    // Children are drawn after onDraw, so the images paint over this fill.
    canvas.drawRect(clipRect, paint);
    super.onDraw(canvas);
  }

  public int getProgress() {
    return progress;
  }

  /**
   * Out-of-range values are clamped rather than rejected: 25 becomes 21 and -3 becomes 0.
   */
  public void setProgress(int progress) {
    if (progress > maxProgress) {
      progress = maxProgress;
    } else if (progress < 0) {
      progress = 0;
    }
    this.progress = progress;
    updateClipRect();
    invalidate();
  }

  private void updateClipRect() {
    // Progress 0 gives an empty rectangle, and maxProgress fills the whole area, insets included.
    // In between, the top rises one stepHeight per step from clipBottom - bottomInset. With the
    // numbers above, progress 1 has its top at 483.68 and progress 20 at 248.99, which is clipTop
    // plus the inset.
    if (progress == 0) {
      clipRect.set(clipLeft, clipTop, clipLeft, clipTop);
    } else if (progress == maxProgress) {
      clipRect.set(clipLeft, clipTop, clipRight, clipBottom);
    } else {
      clipRect.set(clipLeft,
          clipBottom - bottomInset - (progress - 1) * stepHeight,
          clipRight,
          clipBottom);
    }
  }

  /**
   * Redraws with the new image and colour; progress is left unchanged.
   */
  public void setEnable(boolean enabled) {
    this.enabled = enabled;
    Resources resource = getResources();
    machineView.setImageResource(this.enabled ? AppResources.drawable.biz_checkin_ic_machine_enable
        : AppResources.drawable.biz_checkin_ic_machine_disable);
    int clipColor = resource.getColor(this.enabled ? AppResources.color.biz_checkin_color_ce5_green
        : AppResources.color.biz_checkin_color_bbc_gray);
    paint.setColor(clipColor);
    invalidate();
  }
}
