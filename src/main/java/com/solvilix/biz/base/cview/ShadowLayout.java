/*
 * Paints its own background as a bitmap of a rounded rectangle with a drop shadow, and pads its
 * children by the shadow radius plus offset so they sit inside the shadow. Attributes are read
 * once in the constructor, which sets the padding. The bitmap is rebuilt from onSizeChanged, and
 * from onLayout when a redraw is pending, always at the view's current size. The rectangle itself
 * is transparent, so only the blurred shadow shows behind the children.
 */
package com.solvilix.biz.base.cview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.solvilix.biz.base.AppResources;

/**
 * 阴影布局
 */
public class ShadowLayout extends FrameLayout {
    public ShadowLayout(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private TypedArray obtainAttributes(Context context, AttributeSet attrs, int[] attr) {
        return context.obtainStyledAttributes(attrs, attr, 0, 0);
    }

    /**
     * When true (the default) every size change redraws the shadow bitmap; when false a new bitmap
     * is made only if no background exists yet.
     */
    private boolean invalidateOnSizeChanged = true;
    /**
     * Requests a redraw at the next size change or layout; both paths clear it before drawing.
     */
    private boolean shadowDirty = false;
    /**
     * When false the shadow rectangle runs to the bottom edge, so no shadow margin is left below.
     */
    private boolean showBottom;
    private float cornerRadius;
    private float shadowRadius;
    private float dx;
    private float dy;
    private int shadowColor;

    /**
     * Zero minimums stop the bitmap background from acting as a minimum size, since the default
     * uses the background's minimum size; otherwise the view could not shrink below its last
     * bitmap.
     */
    @Override
    protected int getSuggestedMinimumWidth() {
        return 0;
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A bitmap can't be created with a zero dimension, so sizes of 0 are skipped.
        if (w > 0 && h > 0) {
            if (getBackground() == null || invalidateOnSizeChanged || shadowDirty) {
                shadowDirty = false;
                drawShadow(w, h);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (shadowDirty) {
            shadowDirty = false;
            drawShadow(right - left, bottom - top);
        }
    }

    public void setInvalidateShadowOnSizeChanged(boolean invalidateShadowOnSizeChanged) {
        this.invalidateOnSizeChanged = invalidateShadowOnSizeChanged;
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        // Padding keeps children inside the shadow: shadowRadius 8.5 and dx -3 give 11 px of left
        // and right padding, the cast truncating 11.5.
        int xPadding = (int) (shadowRadius + Math.abs(dx));
        int yPadding = (int) (shadowRadius + Math.abs(dy));
        setPadding(xPadding, yPadding, xPadding, yPadding);
    }

    private void drawShadow(int w, int h) {
        Bitmap bitmap = createShadowBitmap(w, h, cornerRadius, shadowRadius,
                dx, dy, shadowColor, 0);

        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        // Releases up to API 16 use the older setter; later ones use setBackground.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(drawable);
        } else {
            setBackground(drawable);
        }
    }


    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = obtainAttributes(context, attrs,
                AppResources.StyleableResources.biz_tp_base_ShadowLayout);
        if (attributes == null)
            return;

        // Corner and shadow radius default to the width2 dimension, offsets to 0, color to the
        // base text color and showBottom to true; the array is recycled even if a read throws.
        try {
            cornerRadius = attributes.getDimension(
                    AppResources.StyleableResources.biz_tp_base_ShadowLayout_biz_tp_base_sl_cornerRadius,
                    getResources().getDimension(AppResources.DimenResources.width2)
            );
            shadowRadius = attributes.getDimension(
                    AppResources.StyleableResources.biz_tp_base_ShadowLayout_biz_tp_base_sl_shadowRadius,
                    getResources().getDimension(AppResources.DimenResources.width2)
            );

            dx = attributes.getDimension(
                    AppResources.StyleableResources.biz_tp_base_ShadowLayout_biz_tp_base_sl_dx, 0);
            dy = attributes.getDimension(
                    AppResources.StyleableResources.biz_tp_base_ShadowLayout_biz_tp_base_sl_dy, 0);

            shadowColor = attributes.getColor(
                    AppResources.StyleableResources.biz_tp_base_ShadowLayout_biz_tp_base_sl_shadowColor,
                    getResources().getColor(AppResources.ColorResources.color_base_text1)
            );
            showBottom = attributes.getBoolean(
                    AppResources.StyleableResources.biz_tp_base_ShadowLayout_biz_tp_base_sl_show_bottom,
                    true
            );
        } finally {
            attributes.recycle();
        }
    }

    private Bitmap createShadowBitmap(int shadowWidth, int shadowHeight, float cornerRadius,
                                      float shadowRadius, float dx, float dy, int shadowColor, int fillColor) {

        // ALPHA_8 keeps only the alpha channel, so the shadow's color is reduced to its opacity.
        Bitmap output = Bitmap.createBitmap(shadowWidth, shadowHeight, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(output);

        RectF shadowRect;
        // The rectangle is inset by the radius and then by each offset's size on both sides, so
        // the shifted shadow stays inside the bitmap; 200x100 with radius 8, dx 0 and dy 4 gives
        // left 8, top 12, right 192, bottom 88.
        if (showBottom) {
            shadowRect = new RectF(
                    shadowRadius,
                    shadowRadius,
                    shadowWidth - shadowRadius,
                    shadowHeight - shadowRadius
            );
        } else {
            shadowRect = new RectF(
                    shadowRadius,
                    shadowRadius,
                    shadowWidth - shadowRadius,
                    shadowHeight
            );
        }


        if (dy > 0) {
            shadowRect.top += dy;
            shadowRect.bottom -= dy;
        } else if (dy < 0) {
            shadowRect.top += Math.abs(dy);
            shadowRect.bottom -= Math.abs(dy);
        }

        if (dx > 0) {
            shadowRect.left += dx;
            shadowRect.right -= dx;
        } else if (dx < 0) {
            shadowRect.left += Math.abs(dx);
            shadowRect.right -= Math.abs(dx);
        }

        Paint shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        // Fill color 0 is fully transparent, so only the shadow layer leaves visible pixels.
        shadowPaint.setColor(fillColor);
        shadowPaint.setStyle(Paint.Style.FILL);

        // The layout editor skips the shadow layer and draws only the transparent shape.
        if (!isInEditMode())
            shadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);

        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);
        return output;
    }
}
