/*
 * Draws a circular media button: a square view clipped to a circle, showing either a progress ring
 * around a filled inner disc or a gradient-filled disc, with a play or stop bitmap centered on
 * top. The constructor reads styled attributes and then builds the paints. onMeasure forces a
 * square and fills in the icon size. onSizeChanged derives the radii, clip path and gradient that
 * onDraw reuses on every frame. play, stop and setCurrentProgress change state and request a
 * redraw, while setMaxProgress only stores the divisor for the next draw.
 */
package com.solvilix.ui.cview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class MediaProgressView extends View {
    public enum Status {
        Playing,
        Stop,
    }
    public static final Status defaultStatus = Status.Stop;
    /**
     * Public and mutable; onDraw reads it on each frame to choose playingIcon or stopIcon, but
     * assigning it directly does not request a redraw the way play and stop do.
     */
    public Status               status = defaultStatus;
    private Bitmap              playingIcon;
    private Bitmap              stopIcon;
    private int                 backgroundColor;
    private int                 innerFillColor;
    private int                 strokeColor;
    private int                 strokeWidth;
    private int                 progressColor;
    private int                 startColor = Color.parseColor("#55f2dd");
    private int                 endColor = Color.parseColor("#11d6b0");
    /**
     * Icon size in pixels; 0 means unset, and onMeasure then copies the size of stopIcon.
     */
    private int                 iconWidth;
    private int                 iconHeight;
    private float               maxProgress;
    private float               gapPadding;
    private float               radius;
    private float               innerRadius;
    /**
     * Fixed inset in raw pixels, not converted from dp, kept between the view edge and the ring on
     * every side.
     */
    private float               padding = 8;
    private Paint               innerPaint;
    private Paint               strokePaint;
    private Paint               progressPaint;
    private Paint               gradientPaint;
    private RectF               arcRect;
    private Rect                iconRect;
    private Path clipPath;
    private float               currentProgress;
    /**
     * Chooses between the two drawing modes in onDraw: ring plus inner disc when true, gradient
     * disc when false, which is also the value when the attribute is absent.
     */
    private boolean             progressEnabled;

    public MediaProgressView (Context context) {
        this(context, null);
    }

    public MediaProgressView (Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaProgressView (Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.cview_MediaProgressView, defStyleAttr, 0);
        // Stroke width and the two ring colors get defaults here, before the loop, because the
        // loop never visits missing attributes; 2dp becomes 4px at density 2.
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        strokeColor = Color.parseColor("#e0e0e0");
        progressColor = Color.parseColor("#33bda0");
        // The loop only visits attributes present in the layout, so the fallback passed to each
        // getter matters only there. An absent attribute leaves its field at the value set above
        // or at its field default, such as gapPadding 0, which makes innerRadius equal radius, or
        // backgroundColor 0, which is fully transparent.
        for (int i = 0; i < array.length(); i++) {
            int attr = array.getIndex(i);
            if (attr == R.styleable.cview_MediaProgressView_cview_circle_stroke_width) {
                strokeWidth = (int) array.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
            } else if (attr == R.styleable.cview_MediaProgressView_cview_circle_stroke_color) {
                strokeColor = array.getColor(attr, Color.parseColor("#e0e0e0"));
            } else if (attr == R.styleable.cview_MediaProgressView_cview_progress_color) {
                progressColor = array.getColor(attr, Color.parseColor("#33bda0"));
            } else if (attr == R.styleable.cview_MediaProgressView_cview_inner_circle_fill_color) {
                innerFillColor = array.getColor(attr, Color.parseColor("#33bda0"));
            } else if (attr == R.styleable.cview_MediaProgressView_cview_stop_icon) {
                // Icons are decoded once at construction; a stop icon is needed whenever icon
                // width or height is not given, since onMeasure reads its size.
                stopIcon = BitmapFactory.decodeResource(getResources(), array.getResourceId(attr, 0));
            } else if (attr == R.styleable.cview_MediaProgressView_cview_playing_icon) {
                playingIcon = BitmapFactory.decodeResource(getResources(), array.getResourceId(attr, 0));
            } else if (attr == R.styleable.cview_MediaProgressView_cview_gap_padding) {
                gapPadding = array.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));
            } else if (attr == R.styleable.cview_MediaProgressView_cview_icon_width) {
                iconWidth = (int) array.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
            } else if (attr == R.styleable.cview_MediaProgressView_cview_icon_height) {
                iconHeight = (int) array.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
            } else if (attr == R.styleable.cview_MediaProgressView_cview_background_color) {
                backgroundColor = array.getColor(attr, Color.parseColor("#ffffff"));
            } else if (attr == R.styleable.cview_MediaProgressView_cview_start_color) {
                startColor = array.getColor(attr, Color.parseColor("#55f2dd"));
            } else if (attr == R.styleable.cview_MediaProgressView_cview_end_color) {
                endColor = array.getColor(attr, Color.parseColor("#11d6b0"));
            } else if (attr == R.styleable.cview_MediaProgressView_cview_progress_enable) {
                progressEnabled = array.getBoolean(attr, false);
            }
        }
        // The TypedArray must not be read after it is recycled here.
        array.recycle();
    }

    /**
     * Ring and progress paints share the stroke width and round caps so the arc lines up with the
     * track under it; the gradient paint gets its shader later in onSizeChanged, once the size is
     * known.
     */
    private void initPaints() {
        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setStyle(Paint.Style.FILL);
        innerPaint.setColor(innerFillColor);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaint.setStyle(Paint.Style.FILL);
        iconRect = new Rect();
        arcRect = new RectF();
        clipPath = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sides take the smaller spec size, ignoring the spec modes; for example 300 by 200
        // becomes 200 by 200.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (width > height) {
            width = height;
        }
        else {
            height = width;
        }
        if (iconWidth == 0) {
            iconWidth = stopIcon.getWidth();
        }
        if (iconHeight == 0) {
            iconHeight = stopIcon.getHeight();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With w 200 and padding 8, radius is 92 and the center sits at 100,100; height is not
        // used because onMeasure keeps the view square.
        radius = (w - padding * 2) / 2f;
        innerRadius = radius - gapPadding;
        clipPath.reset();
        // The clip circle shares the ring's center but reaches strokeWidth past its radius, so the
        // stroked ring is not cut off.
        clipPath.addCircle(radius + padding, radius + padding, radius + strokeWidth, Path.Direction.CW );
        // Vertical gradient from startColor at y 0 to endColor at y 2 * radius along the center
        // line; CLAMP holds endColor beyond that point.
        Shader gradient = new LinearGradient(radius + padding, 0, radius + padding,
            radius * 2, startColor, endColor, Shader.TileMode.CLAMP);
        gradientPaint.setShader(gradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Everything drawn afterwards, including the background fill, is confined to the circle,
        // so the corners outside it stay untouched.
        canvas.clipPath(clipPath);
        canvas.drawColor(backgroundColor);
        if (progressEnabled) {
            canvas.drawCircle(radius + padding, radius + padding, radius, strokePaint);
            canvas.drawCircle(radius + padding, radius + padding, innerRadius, innerPaint);
            // Centers the icon; with center 100 and iconWidth 20 the rect spans 90 to 110.
            iconRect.left = (int) (radius + padding - iconWidth / 2f);
            iconRect.top = (int) (radius + padding - iconHeight / 2f);
            iconRect.right = iconRect.left + iconWidth;
            iconRect.bottom = iconRect.top + iconHeight;
            if (status == Status.Playing) {
                canvas.drawBitmap(playingIcon, null, iconRect, null);
            }
            else if (status == Status.Stop) {
                canvas.drawBitmap(stopIcon, null, iconRect, null);
            }
            // The arc rect matches the ring circle; with center 100 and radius 92 it spans 8 to
            // 192 on both axes.
            int startX = (int) (radius + padding);
            int startY = startX;
            arcRect.left = startX - radius;
            arcRect.top = startY - radius;
            arcRect.right = startX + radius;
            arcRect.bottom = startY + radius;
            // Progress at or past the max draws the full ring. For example, current 50 with max 100
            // gives 0.5, a 180 degree sweep. maxProgress must be non-zero before a progress draw.
            float percent = Math.min(currentProgress, maxProgress) / maxProgress;
            // Starts at -90 degrees, the top of the circle, and sweeps clockwise over the track
            // drawn first.
            canvas.drawArc(arcRect, -90, 360 * percent, false, progressPaint);
        }
        else {
            // Without progress the whole disc is filled with the gradient, and no ring or inner
            // circle is drawn.
            canvas.drawCircle(radius + padding, radius + padding, radius, gradientPaint);
            iconRect.left = (int) (radius + padding - iconWidth / 2f);
            iconRect.top = (int) (radius + padding - iconHeight / 2f);
            iconRect.right = iconRect.left + iconWidth;
            iconRect.bottom = iconRect.top + iconHeight;
            if (status == Status.Playing) {
                canvas.drawBitmap(playingIcon, null, iconRect, null);
            }
            else if (status == Status.Stop) {
                canvas.drawBitmap(stopIcon, null, iconRect, null);
            }
        }
    }

    /**
     * play and stop only swap the icon; progress values are left as they are.
     */
    public void play() {
        status = Status.Playing;
        invalidate();
    }

    public void stop() {
        status = Status.Stop;
        invalidate();
    }

    /**
     * Repaints at once; the value is divided by maxProgress only at draw time, so any units work
     * as long as they match that max.
     */
    public void setCurrentProgress(float currentProgress) {
        this.currentProgress = currentProgress;
        invalidate();
    }

    /**
     * Stores the max without invalidating, so the new ratio appears at the next redraw, for
     * example one triggered by setCurrentProgress.
     */
    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
    }

    public Status getCurrentStatus() {
        return status;
    }
}
