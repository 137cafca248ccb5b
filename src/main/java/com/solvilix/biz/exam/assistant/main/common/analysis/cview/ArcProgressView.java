/*
 * Draws a ring-shaped progress indicator: a full background circle with a colored arc on top whose
 * sweep is progress out of max. Colors, stroke width, max and progress start from app resource
 * defaults, and XML attributes can override them. onMeasure computes the arc bounds from the
 * measured size and onDraw paints both arcs with one shared Paint. setProgress replaces both
 * values and requests a redraw.
 */
package com.solvilix.biz.exam.assistant.main.common.analysis.cview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.solvilix.biz.exam.assistant.ExamResources;

/**
 * 圆形进度条
 *
 */

public class ArcProgressView extends View {

    /**
     * Shared by both drawArc calls in onDraw; only its color is switched between the background
     * ring and the progress arc.
     */
    private Paint paint;
    private int progressColor;
    private int backgroundColor;
    private int progress = 0;
    private int max = 100;
    private int strokeWidth;

    /**
     * Recomputed on every measure pass; it stays empty until the first onMeasure runs.
     */
    private RectF arcBounds = new RectF();

    public ArcProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    public ArcProgressView(Context context) {
        this(context, null);
    }

    public ArcProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Defaults are loaded first so that each styled attribute missing from XML falls back to them.
     * The TypedArray is recycled in finally so it is released even if reading an attribute throws.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        backgroundColor =
            ContextCompat.getColor(context, ExamResources.color.biz_exam_color_eee_gray);
        progressColor =
            ContextCompat.getColor(context, ExamResources.color.biz_exam_color_2ba_green);
        strokeWidth = (int) context.getResources().getDimension(ExamResources.dimen.width2);
        progress = 0;
        max = 100;

        if (attrs != null) {
            TypedArray array = null;
            try {
                array = context.obtainStyledAttributes(
                    attrs,
                    ExamResources.styleable.biz_exam_ArcProgressView,
                    defStyleAttr,
                    0);

                progressColor = array.getColor(
                    ExamResources.styleable.biz_exam_ArcProgressView_biz_exam_progressColor,
                    progressColor);
                backgroundColor = array.getColor(
                    ExamResources.styleable.biz_exam_ArcProgressView_biz_exam_progressBackgroundColor,
                    backgroundColor);
                strokeWidth = (int) array.getDimension(
                        ExamResources.styleable.biz_exam_ArcProgressView_biz_exam_progressWidth,
                        strokeWidth);
                max = array.getInteger(
                    ExamResources.styleable.biz_exam_ArcProgressView_biz_exam_max,
                    max);
                progress = array.getInteger(
                    ExamResources.styleable.biz_exam_ArcProgressView_biz_exam_progress,
                    progress);
            } finally {
                if (array != null) {
                    array.recycle();
                }
            }
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * Insets the bounds by half the stroke width, because a stroke is centered on its path and its
     * outer half would be clipped at the view edge. Example: a 100x100 view with strokeWidth 4
     * gives bounds from 2 to 98 on both axes. Integer division drops the odd pixel, so a width of
     * 5 insets by 2.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        arcBounds.top = arcBounds.left = strokeWidth / 2;
        arcBounds.bottom = height - strokeWidth / 2;
        arcBounds.right = width - strokeWidth / 2;
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(backgroundColor);
        // A start angle of -90 is twelve o'clock, and positive sweeps run clockwise; useCenter is
        // false, so only the ring is stroked.
        canvas.drawArc(arcBounds, -90, 360, false, paint);

        paint.setColor(progressColor);
        // Example: progress 30 with max 120 gives 30 * 360 / 120 = 90 degrees, a quarter ring from
        // twelve to three o'clock.
        canvas.drawArc(arcBounds, -90, progress * 360f / max, false, paint);
    }

    /**
     * Values are stored as given with no clamping, so progress above max sweeps past a full
     * circle.
     */
    public void setProgress(int progress, int max) {
        this.progress = progress;
        this.max = max;
        invalidate();
    }
}
