/*
 * Draws a circular record button: a thin ring track, an arc over it that grows with an animation,
 * a filled disc whose colour follows touch, and in the centre either an icon or a rounded white
 * square. startRecording runs progressAnimator, whose update listener writes sweepAngle and
 * currentColor and then invalidates; onDraw only reads those fields. startSpinning runs a second
 * animator that writes the same sweepAngle. The flags recording, spinning, showBeginIcon and
 * pressed are shared by the animator callbacks, touch handling and onDraw. They choose the arc
 * colour and what is drawn in the centre.
 */
package com.solvilix.sentence.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import com.solvilix.sentence.SentenceResources;

public class RecorderView extends View{

    public interface OnRecordFinishListener{
    }

    private Drawable recordIcon;

    private Drawable stopIcon;

    private Drawable beginIcon;

    private Paint fillPaint;

    private Paint trackPaint;

    private Paint whitePaint;

    private int trackColor;

    private int fillColor;

    private int startColor;

    private int midColor;

    private int errorColor;

    private int idleColor;

    private int pressedColor;

    /**
     * Arc colour while recording, written only by progressAnimator's update listener; it stays 0
     * (transparent black) until the first update.
     */
    private int currentColor;

    /**
     * Pixel gap between the track ring and the filled disc, taken off the track diameter in
     * onDraw.
     */
    private int innerMargin;

    /**
     * Pixel amount taken off the view's shorter side to get the track diameter.
     */
    private int outerMargin;

    private boolean recording = false;

    private boolean showBeginIcon = false;

    private boolean spinning = false;

    private OnRecordFinishListener recordFinishListener;

    private RectF arcBounds = new RectF();

    private ValueAnimator progressAnimator;

    private ValueAnimator spinAnimator;

    /**
     * Arc length in degrees, drawn clockwise from the top; both animators write it, so whichever
     * runs last sets what is drawn.
     */
    private float sweepAngle = 0f;

    private boolean pressed = false;

    public RecorderView(Context context) {
        super(context);
        initResources();
    }

    public RecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    /**
     * Both constructors call this, so every drawable, colour and paint is set before the first
     * onDraw. trackPaint serves both the ring and the arc, so onDraw sets its colour before each
     * use.
     */
    private void initResources() {
        recordIcon = getContext().getResources().getDrawable(SentenceResources.DrawableRes2.biz_sentence_icon_record);
        stopIcon = getContext().getResources().getDrawable(SentenceResources.DrawableRes2.biz_sentence_icon_stop);
        trackColor = getContext().getResources().getColor(SentenceResources.ColorRes2.color_eee_white);
        fillColor = getContext().getResources().getColor(SentenceResources.ColorRes2.color_7ca_cyan);
        startColor = getContext().getResources().getColor(SentenceResources.ColorRes2.color_7ca_cyan);
        errorColor = getContext().getResources().getColor(SentenceResources.ColorRes2.color_f86_red);
        idleColor = getContext().getResources().getColor(SentenceResources.ColorRes2.color_1b9_cyan);
        pressedColor = getContext().getResources().getColor(SentenceResources.ColorRes2.color_298_cyan);
        midColor = getContext().getResources().getColor(SentenceResources.ColorRes2.color_cc7_yellow);
        int whiteColor = getContext().getResources().getColor(SentenceResources.ColorRes2.color_ffffff_white);
        beginIcon = getContext().getResources().getDrawable(SentenceResources.DrawableRes2.biz_sentence_icon_begin);
        innerMargin = (int) getContext().getResources().getDimension(SentenceResources.DimenRes.width5);
        outerMargin = (int) getContext().getResources().getDimension(SentenceResources.DimenRes.width2);
        trackPaint = new Paint();
        trackPaint.setColor(trackColor);
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(getContext().getResources().getDimension(SentenceResources.DimenRes.width1));
        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        whitePaint = new Paint();
        whitePaint.setColor(whiteColor);
        whitePaint.setAntiAlias(true);
        whitePaint.setStyle(Paint.Style.FILL);
        initAnimators();
    }

    private void initAnimators() {
        // Runs linearly from 0 to 360 degrees over the duration set in startSweepAnimation.
        progressAnimator = ValueAnimator.ofFloat(0, 360);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                sweepAngle = (Float) valueAnimator.getAnimatedValue();
                // fade from start color to mid color, then to error color as the sweep grows
                if (sweepAngle < 180) {
                    currentColor = startColor;
                } else if (sweepAngle >= 180 && sweepAngle <= 210) {
                    int sr = Color.red(startColor);
                    int sg = Color.green(startColor);
                    int sb = Color.blue(startColor);
                    int tr = Color.red(midColor);
                    int tg = Color.green(midColor);
                    int tb = Color.blue(midColor);
                    // Worked example: sweepAngle 195 gives position 0.5, so each channel lands
                    // halfway between startColor and midColor; at exactly 210 this branch still
                    // matches, giving pure midColor, so the next range starts from the same
                    // colour.
                    float position = (sweepAngle - 180) / 30;
                    // Alpha is forced to 255, so any transparency in the resource colours is
                    // dropped during the blend.
                    currentColor = Color.argb(
                            255,
                            sr + (int) ((tr - sr) * position),
                            sg + (int) ((tg - sg) * position),
                            sb + (int) ((tb - sb) * position)
                    );
                } else if (sweepAngle >= 210 && sweepAngle <= 300) {
                    int sr = Color.red(midColor);
                    int sg = Color.green(midColor);
                    int sb = Color.blue(midColor);
                    int tr = Color.red(errorColor);
                    int tg = Color.green(errorColor);
                    int tb = Color.blue(errorColor);
                    // Worked example: sweepAngle 255 gives position 0.5, halfway from midColor to
                    // errorColor; above 300 the colour holds at errorColor.
                    float position = (sweepAngle - 210) / 90;
                    currentColor = Color.argb(
                            255,
                            sr + (int) ((tr - sr) * position),
                            sg + (int) ((tg - sg) * position),
                            sb + (int) ((tb - sb) * position)
                    );
                } else {
                    currentColor = errorColor;
                }
                invalidate();
            }
        });
        // Emits Integer values, which is why its listener casts to Integer while
        // progressAnimator's casts to Float.
        spinAnimator = ValueAnimator.ofInt(0, 360);
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                sweepAngle = (Integer) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        // Attached only to progressAnimator. It sets spinning while recording too, and onDraw's
        // recording branch is checked first, so the spinning arc colour is not used then.
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                sweepAngle = 0f;
                spinning = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                sweepAngle = 0f;
                spinning = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                sweepAngle = 0f;
                spinning = false;
                invalidate();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Only tracks the pressed state that picks the disc colour; returning super's result leaves
     * click handling to View.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                invalidate();
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingBottom() - getPaddingTop();
        // The shorter content side; the ring, disc and icon are all centred on (base/2, base/2).
        float base = Math.min(height, width);
        // Worked example: base 200, outerMargin 4 and innerMargin 10 give a track radius of 98 and
        // a disc radius of 93.
        int trackBase = (int)(base - outerMargin);
        int base2 = trackBase - innerMargin;
        // draw track
        trackPaint.setColor(trackColor);
        canvas.drawCircle(base/2, base/2, trackBase / 2, trackPaint);
        // draw fill on track
        if (recording) {
            float margin = trackPaint.getStrokeWidth();
            // The arc rectangle is inset by the stroke width on each side. Its radius is base/2
            // minus that width, which can differ from the track radius trackBase/2.
            arcBounds.set(margin, margin, base - margin, base - margin);
            trackPaint.setColor(currentColor);
            // A start angle of 270 is twelve o'clock on an Android canvas, and positive sweeps go
            // clockwise.
            canvas.drawArc(arcBounds, 270, sweepAngle, false, trackPaint);
        } else if (spinning) {
            float margin = trackPaint.getStrokeWidth();
            arcBounds.set(margin, margin, base - margin, base - margin);
            int grayColor = startColor;
            trackPaint.setColor(grayColor);
            canvas.drawArc(arcBounds, 270, sweepAngle, false, trackPaint);
        }
        // fill
        int color = pressed ? pressedColor : idleColor;
        fillPaint.setColor(color);
        canvas.drawCircle(base/2, base/2, base2/2, fillPaint);
        // draw icon
        float iconWidth = recordIcon.getIntrinsicWidth();
        float iconHeight = recordIcon.getIntrinsicHeight();
        float factor = 0.7f;
        if (recording) {
            // rectSize is not the square's side: the bounds run from rectSize/2 to base -
            // rectSize/2, so the side is base * 0.35. Example: base 200 gives rectSize 130, bounds
            // 65 to 135, side 70, corner radius 20.8.
            float rectSize = base * (1 - factor / 2);
            float cornerRadius = rectSize * 0.16f;
            arcBounds.set(rectSize / 2, rectSize / 2, base - rectSize / 2, base - rectSize / 2);
            canvas.drawRoundRect(arcBounds, cornerRadius, cornerRadius, whitePaint);
        } else {
            // The icon's diagonal is set to 70% of the disc diameter and its aspect ratio is kept.
            // Width and height are the cosine and sine projections of that diagonal. Example: a
            // square icon with base2 186 has a diagonal of 130.2 and sides of about 92.
            double angle = Math.atan(iconHeight / iconWidth);
            double maxHeight = base2 * factor * Math.sin(angle);
            double maxWidth = base2 * factor * Math.cos(angle);
            int left = (int) ((base - maxWidth) / 2);
            int right = (int) ((base + maxWidth) / 2);
            int top = (int) ((base - maxHeight) / 2);
            int bottom = (int) ((base + maxHeight) / 2);
            // showBeginIcon plus spinning draws stopIcon, showBeginIcon alone draws beginIcon,
            // otherwise recordIcon.
            if (showBeginIcon) {
                if (spinning) {
                    stopIcon.setBounds(left, top, right, bottom);
                    stopIcon.draw(canvas);
                } else {
                    beginIcon.setBounds(left, top, right, bottom);
                    beginIcon.draw(canvas);
                }
            } else {
                recordIcon.setBounds(left, top, right, bottom);
                recordIcon.draw(canvas);
            }
        }
    }

    public void startRecording(long progressTime){
        // Set before starting so onDraw's recording branch applies from the first animation frame.
        recording = true;
        startSweepAnimation(progressTime);
    }

    public void stopRecording(){
        recording = false;
        // Cancelling runs onAnimationCancel, which also clears spinning and the sweep before this
        // redraw.
        progressAnimator.cancel();
        sweepAngle = 0f;
        invalidate();
    }

    private void startSweepAnimation(long duration){
        // The caller's time is stretched: 5000 ms becomes a 12000 ms full circle.
        progressAnimator.setDuration((long)(duration * 2.4f));
        progressAnimator.start();
    }

    /**
     * Only changes the flag; nothing is redrawn until the next invalidate.
     */
    public void setIsRcording(boolean isRecording){
        recording = isRecording;
    }

    public void setOnRecordFinishListener(OnRecordFinishListener listener){
        recordFinishListener = listener;
    }

    public void setShowBeginIcon(boolean showIcon){
        // Takes effect on the next draw; no invalidate is issued here.
        showBeginIcon = showIcon;
    }

    /**
     * spinAnimator has no start or end listener, so spinning is set here and cleared by
     * stopSpinning or by progressAnimator's callbacks. After the spin finishes, sweepAngle stays
     * at 360, showing a full ring until stopSpinning.
     */
    public void startSpinning(long timeout){
        sweepAngle = 0f;
        spinning = true;
        spinAnimator.setDuration(timeout);
        spinAnimator.start();
    }

    public void stopSpinning(){
        spinning = false;
        sweepAngle = 0f;
        spinAnimator.cancel();
        invalidate();
    }
}
