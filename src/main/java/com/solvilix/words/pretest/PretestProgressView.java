/*
 * Draws pretest progress as a ring: a background circle, an arc for answered questions, an icon,
 * the number of correct answers and a fixed label under it. setTotal resets the counters, and each
 * recordAnswer increments them and redraws; a right answer also plays an 18-frame icon animation
 * whose frame index onDraw reads. Geometry comes from onMeasure and colours from the constructor,
 * so drawing depends on both having run.
 */
package com.solvilix.words.pretest;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.solvilix.words.R;

public class PretestProgressView extends View {

    /**
     * Half the width1 dimension, the length unit for the stroke, the icon size and the offsets; it
     * and the colours are static, so every instance shares them and each constructor reassigns
     * them.
     */
    private static float unit;

    private float strokeWidth;
    private static int ringColor;
    private static int progressColor;
    private static int textColor;
    private static int highlightColor;

    private float radius;
    private float centerX;
    private float centerY;
    private float iconWidth;
    private float iconHeight;

    private int totalCount;
    private int answeredCount;
    private int correctCount;

    private int iconIndex;

    private Paint paint;

    private ValueAnimator iconAnimator;

    private int[] iconIds = new int[]{
            R.drawable.icon_pretest_right_01,
            R.drawable.icon_pretest_right_02,
            R.drawable.icon_pretest_right_03,
            R.drawable.icon_pretest_right_04,
            R.drawable.icon_pretest_right_05,
            R.drawable.icon_pretest_right_06,
            R.drawable.icon_pretest_right_07,
            R.drawable.icon_pretest_right_08,
            R.drawable.icon_pretest_right_09,
            R.drawable.icon_pretest_right_10,
            R.drawable.icon_pretest_right_11,
            R.drawable.icon_pretest_right_12,
            R.drawable.icon_pretest_right_13,
            R.drawable.icon_pretest_right_14,
            R.drawable.icon_pretest_right_15,
            R.drawable.icon_pretest_right_16,
            R.drawable.icon_pretest_right_17,
            R.drawable.icon_pretest_right_18
    };

    private RectF arcBounds;

    public PretestProgressView(Context context) {
        super(context);
        initPaint();
    }

    public PretestProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public PretestProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }


    private void initPaint() {
        unit = getResources().getDimension(R.dimen.width1) / 2;
        strokeWidth = 5 * unit;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        ringColor = getResources().getColor(R.color.color_base_bg3);
        highlightColor = getResources().getColor(R.color.color_4ca_green_186_green);
        progressColor = getResources().getColor(R.color.color_ced_gray_333_green);
        textColor = getResources().getColor(R.color.color_base_text3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();
        centerX = width / 2;
        centerY = height / 2;
        // The ring radius and the arc box are both inset by the stroke width, keeping the stroke
        // inside the view; the radius is taken from the width alone.
        radius = width / 2 - strokeWidth;
        iconWidth = 60 * unit;
        iconHeight = 49 * unit;
        arcBounds = new RectF(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setStrokeWidth(strokeWidth);
        paint.setColor(ringColor);
        canvas.drawCircle(centerX, centerY, radius, paint);

        paint.setColor(progressColor);
        // The sweep grows clockwise from the 12 o'clock position at -90 degrees; 5 of 20 answered
        // gives 90 degrees, a quarter ring.
        float progress = ((float) answeredCount / totalCount) * 360;
        canvas.drawArc(arcBounds, -90, progress, false, paint);

        paint.setStrokeWidth(0);

        Drawable iconDrawable;
        // Frame 00 shows until the first right answer; after that the current animation frame is
        // drawn, which stays on the last frame once the animation ends.
        if (correctCount == 0) {
            iconDrawable = getResources().getDrawable(R.drawable.icon_pretest_right_00);
        } else {
            iconDrawable = getResources().getDrawable(iconIds[iconIndex]);
        }
        // The icon is centered horizontally and raised 25 units above the center, leaving the
        // middle free for the count.
        iconDrawable.setBounds(
                (int) (centerX - iconWidth / 2),
                (int) (centerY - iconHeight / 2 - unit * 25),
                (int) (centerX + iconWidth / 2),
                (int) (centerY + iconHeight / 2 - unit * 25));
        iconDrawable.draw(canvas);

        // The count keeps the text colour until the first answer of either kind, then switches to
        // the highlight colour.
        paint.setColor(answeredCount == 0 ? textColor : highlightColor);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(getResources().getDimension(R.dimen.textsize25));
        String numberText = String.valueOf(correctCount);
        float numberTextLeft = centerX - paint.measureText(numberText) / 2;
        float numberTextBaseline = getTextBaseline(paint, centerY);
        canvas.drawText(numberText, numberTextLeft, numberTextBaseline, paint);

        paint.setColor(textColor);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(getResources().getDimension(R.dimen.textsize12));
        String contentText = "单词";
        float contentTextLeft = centerX - paint.measureText(contentText) / 2;
        // The label's baseline sits one full line height of the small font, plus 2 units, below
        // the count's baseline.
        float contentTextBaseline = numberTextBaseline + (paint.getFontMetrics().bottom - paint.getFontMetrics().top) + unit * 2;

        canvas.drawText(contentText, contentTextLeft, contentTextBaseline, paint);
    }

    /**
     * Returns the baseline that centers the font's top-to-bottom box on centerPoint; top -30 and
     * bottom 8 give a height of 38 and a baseline of centerPoint + 11.
     */
    private float getTextBaseline(Paint paint, float centerPoint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float textHeight = metrics.bottom - metrics.top;
        return centerPoint - textHeight / 2 - metrics.top;
    }

    /**
     * Resets every counter and the icon frame without redrawing; the change shows on the next
     * invalidate, such as the one from recordAnswer.
     */
    public void setTotal(int total) {
        totalCount = total;
        correctCount = 0;
        answeredCount = 0;
        iconIndex = 0;
    }

    public void recordAnswer(boolean isRight) {
        answeredCount++;
        if (isRight) {
            correctCount++;
            startIconAnimation();
        } else {
            // A wrong answer only redraws; a right one redraws on every animation frame instead.
            invalidate();
        }

    }

    private void startIconAnimation() {
        if (iconAnimator == null) {
            // Steps the frame index from 0 to 17 over 1000 ms; it is built once and restarted from
            // frame 0 on each right answer, even mid-run.
            iconAnimator = ValueAnimator.ofInt(0, iconIds.length - 1);
            iconAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    iconIndex = (int) animation.getAnimatedValue();
                    invalidate();
                }
            });
            iconAnimator.setDuration(1000);
        }
        if (iconAnimator.isRunning()) {
            iconAnimator.cancel();
        }
        iconAnimator.start();
    }
}
