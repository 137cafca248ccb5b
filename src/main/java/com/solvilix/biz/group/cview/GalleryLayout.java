/*
 * Arranges its children so that a tenth of the screen width is left as padding on each side and
 * every child is forced to eight tenths of the screen width. Vertical padding comes from the
 * item_padding attribute.
 */
package com.solvilix.biz.group.cview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.solvilix.biz.AppResources;

public class GalleryLayout extends LinearLayout {

    private int screenWidth;
    private int screenHeight;
    private int itemPadding;//孩子之间的间隔

    public GalleryLayout(Context context) {
        this(context, null);
    }

    public GalleryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.Styleable.GalleryLayout);
        try {
            itemPadding = (int) typedArray.getDimension(AppResources.Styleable.GalleryLayout_item_padding, 0.0f);
        } finally {
            typedArray.recycle();
        }
        // Example: on a 1080 px wide screen the side padding is 108 px, and each child is set to
        // 864 px in onMeasure.
        setPadding(screenWidth / 10, itemPadding, screenWidth / 10, itemPadding);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        LinearLayout.LayoutParams layoutParams;
        int itemCount = getChildCount();
        for (int i = 0; i < itemCount; i++) {
            layoutParams = (LayoutParams) getChildAt(i).getLayoutParams();
            // The width is written into each child's layout params before super.onMeasure so this
            // measure pass uses it; it comes from the screen width read at construction, not from
            // the measure spec.
            layoutParams.width = screenWidth * 8 / 10;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
