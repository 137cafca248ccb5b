/*
 * Resizes a frame layout so that its measured size matches a width-to-height ratio. The resize
 * mode comes from an XML attribute or the setter, and the ratio comes from setAspectRatio. Both
 * setters request a layout only when the value changes. onMeasure first measures normally. If the
 * ratio is positive, the mode is not FILL and the shape is off by more than 1%, it changes one
 * side according to the mode and measures again with exact sizes.
 */
package com.solvilix.tools.media.widget.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.IntDef;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.solvilix.tools.media.MediaResources;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class AspectRatioFrameLayout extends FrameLayout {

    @IntDef({RESIZE_MODE_NONE, RESIZE_MODE_WIDTH, RESIZE_MODE_HEIGHT, RESIZE_MODE_FILL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResizeMode {}
    public static final int RESIZE_MODE_NONE = 0; // Fit within the measured bounds
    public static final int RESIZE_MODE_WIDTH = 1; // Match layout width
    public static final int RESIZE_MODE_HEIGHT = 2; // Match layout height
    public static final int RESIZE_MODE_FILL = 3; // Do not match aspect ratio

    /**
     * If the measured ratio differs from the wanted one by at most 1%, the measured size is kept
     * as is.
     */
    private static final float MAX_ASPECT_RATIO_DEFORMATION_FRACTION = 0.01f;

    /**
     * The ratio is width divided by height. Zero, the default, or a negative value turns the
     * adjustment off.
     */
    private float aspectRatio;
    @ResizeMode
    private int resizeMode = RESIZE_MODE_NONE;

    public AspectRatioFrameLayout(Context context) {
        this(context, null);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                    MediaResources.StyleableRes.tools_media_AspectRatioFrameLayout, 0, 0);
            try {
                // The attribute value is stored without checking. A value outside the four modes
                // falls into the default branch of onMeasure and behaves like NONE.
                resizeMode = a.getInt(
                        MediaResources.StyleableRes.tools_media_AspectRatioFrameLayout_tools_media_resize_mode,
                        RESIZE_MODE_NONE);
            } finally {
                a.recycle();
            }
        }
    }

    public void setAspectRatio(float aspectRatio) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    public void setResizeMode(@ResizeMode int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (resizeMode == RESIZE_MODE_FILL || aspectRatio <= 0) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float viewAspectRatio = (float) width / height;
        // A positive value means the content is wider than the view. For example, a ratio of 16/9
        // ≈ 1.778 in a 1000x1000 view gives 1.778 / 1 - 1 = 0.778, well over 0.01.
        float aspectDeformation = aspectRatio / viewAspectRatio - 1;
        if (Math.abs(aspectDeformation) <= MAX_ASPECT_RATIO_DEFORMATION_FRACTION) {
            return;
        }

        switch (resizeMode) {
            case RESIZE_MODE_WIDTH:
                // WIDTH keeps the measured width and derives the height, which may end up larger
                // than the measured height.
                height = (int) (width / aspectRatio);
                break;
            case RESIZE_MODE_HEIGHT:
                width = (int) (height * aspectRatio);
                break;
            default:
                // NONE shrinks the side that is too long, so the result fits inside the measured
                // bounds. For example, 1000x1000 with a ratio of 1.778 gives a height of 562.
                if (aspectDeformation > 0) {
                    height = (int) (width / aspectRatio);
                } else {
                    width = (int) (height * aspectRatio);
                }
                break;
        }
        // Measuring again with EXACTLY specs makes the children take on the corrected size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
