/*
 * Draws a row of max stars in which the first progress stars use the solid bitmap and the rest use
 * the hollow one, placed either on a straight line or along a quarter arc. The constructor reads
 * attributes and picks a strategy object from the type attribute: 0 for linear, anything else for
 * arc. On measure, the strategy may replace the width and height specs, and the view measures with
 * them. Only then does the strategy compute its spacing or radius from the measured size, which
 * drawStars reuses each frame. setMax and setProgress clamp their input and ask for a redraw.
 */
package com.solvilix.ui.cview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * custom rating bar view, stars are laid out in a line or along an arc
 */
public class RatingBar extends View {

    private Bitmap solidStar;
    private Bitmap hollowStar;

    private int max;
    private int progress;
    private int starSpacing = 0;

    private RatingStrategy strategy;

    private Paint paint;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Defaults apply when an attribute is absent: three stars, none filled, linear layout, no
        // extra spacing and the library's star drawables. Values read here are not clamped; only
        // setMax and setProgress clamp.
        max = 3;
        progress = 0;
        int solidRes = R.drawable.cview_star_solid;
        int hollowRes = R.drawable.cview_star_stoke;
        int type = 0;
        int spacing = 0;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.cview_RatingBar, defStyleAttr, 0);
        try {
            if (typedArray.hasValue(R.styleable.cview_RatingBar_cview_max)) {
                max = typedArray.getInteger(R.styleable.cview_RatingBar_cview_max, max);
            }
            if (typedArray.hasValue(R.styleable.cview_RatingBar_cview_rating)) {
                progress = typedArray.getInteger(R.styleable.cview_RatingBar_cview_rating, progress);
            }
            if (typedArray.hasValue(R.styleable.cview_RatingBar_cview_type)) {
                type = typedArray.getInteger(R.styleable.cview_RatingBar_cview_type, 0);
            }
            if (typedArray.hasValue(R.styleable.cview_RatingBar_cview_progressDrawable)) {
                solidRes = typedArray.getResourceId(R.styleable.cview_RatingBar_cview_progressDrawable, solidRes);
            }
            if (typedArray.hasValue(R.styleable.cview_RatingBar_cview_normalDrawable)) {
                hollowRes = typedArray.getResourceId(R.styleable.cview_RatingBar_cview_normalDrawable, hollowRes);
            }
            if (typedArray.hasValue(R.styleable.cview_RatingBar_cview_space)) {
                spacing = (int) typedArray.getDimension(R.styleable.cview_RatingBar_cview_space, 0);
            }
        } finally {
            typedArray.recycle();
        }

        solidStar = BitmapFactory.decodeResource(getResources(), solidRes);
        hollowStar = BitmapFactory.decodeResource(getResources(), hollowRes);
        starSpacing = spacing;

        if (type == 0) {
            strategy = new LinearStrategy();
        } else {
            strategy = new ArcStrategy();
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // computeLayout must run after super.onMeasure because both strategies read the measured
        // size.
        super.onMeasure(strategy.measureWidth(widthMeasureSpec), strategy.measureHeight(heightMeasureSpec));
        strategy.computeLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        strategy.drawStars(canvas);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        // Negative values become 0, which draws no stars; requestLayout is needed because the
        // linear width depends on max.
        if (this.max < 0) {
            this.max = 0;
        }
        requestLayout();
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Clamped to 0..max: with max 3, 5 becomes 3 and -1 becomes 0. invalidate alone suffices
        // because the size does not depend on progress.
        if (this.progress > this.max) {
            this.progress = this.max;
        }
        if (this.progress < 0) {
            this.progress = 0;
        }
        invalidate();
    }

    /**
     * The base measure methods pass specs through unchanged, so a strategy that does not override
     * them leaves sizing to the parent's specs.
     */
    private abstract class RatingStrategy {

        public int measureWidth(int widthSpec) {
            return widthSpec;
        }

        public int measureHeight(int heightSpec) {
            return heightSpec;
        }

        public abstract void computeLayout();

        public abstract void drawStars(Canvas canvas);
    }

    private class LinearStrategy extends RatingStrategy {

        private int gap;

        @Override
        public int measureWidth(int widthSpec) {
            int mode = MeasureSpec.getMode(widthSpec);
            // Wraps content only when the size is not exact: widest star times max plus spacing
            // between stars, so 40px stars, max 3 and spacing 10 give an exact 140.
            if (mode == MeasureSpec.UNSPECIFIED || mode == MeasureSpec.AT_MOST) {
                return MeasureSpec.makeMeasureSpec(Math.max(solidStar.getWidth(), hollowStar.getWidth()) * max + starSpacing * (max - 1), MeasureSpec.EXACTLY);
            } else {
                return super.measureWidth(widthSpec);
            }
        }

        @Override
        public int measureHeight(int heightSpec) {
            int mode = MeasureSpec.getMode(heightSpec);
            if (mode == MeasureSpec.UNSPECIFIED || mode == MeasureSpec.AT_MOST) {
                // Height is the taller of the two star bitmaps.
                return MeasureSpec.makeMeasureSpec(Math.max(solidStar.getHeight(), hollowStar.getHeight()), MeasureSpec.EXACTLY);
            } else {
                return super.measureHeight(heightSpec);
            }
        }

        @Override
        public void computeLayout() {
            // Spreads spare width evenly between stars but never below starSpacing: width 200 with
            // 40px stars and max 3 gives (200 - 120) / 2 = 40. With max 0 or 1, gap keeps its
            // previous value, which starts at 0.
            if (max > 1) {
                gap = (int) ((getMeasuredWidth() - solidStar.getWidth() * max) / (max - 1f));
                if (gap < starSpacing) {
                    gap = starSpacing;
                }
            }
        }

        @Override
        public void drawStars(Canvas canvas) {
            // Vertically centers the solid star's height in the view.
            float top = -solidStar.getHeight() / 2 + getMeasuredHeight() / 2.0f;
            for (int i = 0; i < max; i++) {
                Bitmap bitmap;
                // Star i is solid when i + 1 <= progress, so progress 2 fills indices 0 and 1.
                if (i + 1 <= progress) {
                    bitmap = solidStar;
                } else {
                    bitmap = hollowStar;
                }
                // Each star's left edge is i times gap plus i times the width of the bitmap being
                // drawn.
                canvas.drawBitmap(bitmap, gap * i + bitmap.getWidth() * i, top, paint);
            }
        }
    }

    private class ArcStrategy extends RatingStrategy {

        // radius of the arc the stars are placed on
        private float radius;

        @Override
        public void computeLayout() {
            // Takes the half diagonal, width * sqrt(2) / 2, minus the larger side of the solid
            // star; width 200 with a 40px star gives about 141.4 - 40 = 101.4.
            float starSize = Math.max(solidStar.getHeight(), solidStar.getWidth());
            float starCircleRadius = getMeasuredWidth() * (float) (Math.sqrt(2) / 2f);
            radius = starCircleRadius - starSize;
        }

        @Override
        public void drawStars(Canvas canvas) {
            if (max == 0) {
                return;
            }

            float x = getMeasuredWidth();
            float y = getMeasuredHeight();
            // A single star is centered on both axes and is solid only when progress equals 1.
            if (max == 1) {
                Bitmap bitmap = progress == max ? solidStar : hollowStar;
                float left = -Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2;
                canvas.drawBitmap(bitmap, x / 2f + left, y / 2f + left, paint);
                return;
            }

            /**
             * 1.startAngle = 135' ---> index 0
             * 2.stepAngle = 90' / (star-1)
             * 3.converse angle to radian = PI * angle / 180
             * 4.x = width / 2 + radius * cos(cycle)
             * 5.y = radius + starHeight / 2 - radius * sin(cycle)
             */
            float startAngle = 135;
            // Spreads the stars over 90 degrees: max 3 gives a 45 step, so the angles are 135, 90
            // and 45, left to right.
            float stepAngle = 90 / (max - 1f);
            for (int i = 0; i < max; i++) {
                Bitmap bitmap;
                if (i + 1 <= progress) {
                    bitmap = solidStar;
                } else {
                    bitmap = hollowStar;
                }
                float angle = startAngle - i * stepAngle;
                float cycle = (float) Math.toRadians(angle);
                float starX = (float) (x / 2f + radius * Math.cos(cycle));
                // The circle's center is at x / 2 and radius plus half a star height, so the 90
                // degree star's center lands half a star below the top. With radius 101.4 and a
                // 40px star, the 135 degree star's center sits near 28.3, 49.7.
                float starY = (float) (radius + bitmap.getHeight() / 2 - radius * Math.sin(cycle));
                Matrix matrix = new Matrix();
                // Rotating by 90 - angle about the bitmap center tilts each star along the arc,
                // -45 degrees at 135 and none at 90; the translate then moves the bitmap center
                // onto the computed point.
                matrix.postRotate(90 - angle, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
                matrix.postTranslate(starX - bitmap.getWidth() / 2, starY - bitmap.getHeight() / 2);
                canvas.drawBitmap(bitmap, matrix, paint);
            }
        }
    }
}
