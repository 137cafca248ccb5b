/*
 * Reads optional maximum width and height for compound drawables from XML attributes and, when
 * either is positive, shrinks each drawable's bounds to fit while keeping its aspect ratio. Every
 * constructor calls init, which reads the attributes and then calls applyDrawableSizes once, so
 * only the drawables present at construction are resized.
 */
package com.solvilix.biz.group.cview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solvilix.biz.AppResources;

/**
 * 可以控制drawable大小的textview
 */
public class DrawableTextView extends TextView {

    /**
     * 最大的宽和高
     */
    private int compoundDrawableWidth;
    /**
     * Both limits stay -1 when the attribute is absent; a value of zero or below means no limit on
     * that axis.
     */
    private int compoundDrawableHeight;

    public DrawableTextView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray ta =
            context.obtainStyledAttributes(attrs, AppResources.Styleable.DrawableTextView, defStyleAttr, defStyleRes);
        try {
            compoundDrawableWidth =
                ta.getDimensionPixelSize(AppResources.Styleable.DrawableTextView_compoundDrawableWidth, -1);
            compoundDrawableHeight =
                ta.getDimensionPixelSize(AppResources.Styleable.DrawableTextView_compoundDrawableHeight, -1);
        } finally {
            // Recycled in finally so the TypedArray is released even if reading a dimension
            // throws.
            ta.recycle();
        }

        // Resizing is skipped entirely when neither limit is positive, leaving the drawables'
        // existing bounds untouched.
        if (compoundDrawableWidth > 0 || compoundDrawableHeight > 0) {
            applyDrawableSizes();
        }
    }

    private void applyDrawableSizes() {
        // The array holds the left, top, right and bottom drawables; empty slots are null and are
        // skipped.
        Drawable[] drawables = getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                Rect bounds = drawable.getBounds();
                // Ratio is height over width of the current bounds. Example: 48x24 bounds with a
                // width limit of 32 give ratio 0.5, so width 32 and height 16; a height limit of
                // 12 then gives height 12 and width 24.
                float ratio = (float) bounds.height() / bounds.width();
                float width = bounds.width();
                float height = bounds.height();
                if (compoundDrawableWidth > 0 && width > compoundDrawableWidth) {
                    width = compoundDrawableWidth;
                    height = width * ratio;
                }
                if (compoundDrawableHeight > 0 && height > compoundDrawableHeight) {
                    height = compoundDrawableHeight;
                    width = height / ratio;
                }

                // Left and top stay put; only the right and bottom edges move to the rounded new
                // size.
                bounds.right = bounds.left + Math.round(width);
                bounds.bottom = bounds.top + Math.round(height);

                drawable.setBounds(bounds);
            }
        }

        // Passing the same drawables back makes the TextView use their new bounds when it measures
        // and draws.
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

}
