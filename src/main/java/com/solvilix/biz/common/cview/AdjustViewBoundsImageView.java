/*
 * Measures an ImageView so that, when adjustViewBounds is on and only one dimension is exact, the
 * other dimension follows the drawable's intrinsic aspect ratio. The overridden setter copies the
 * flag into a field that onMeasure reads, and every other case uses ImageView's own measurement.
 * The derived size is clamped to the spec's size unless some ancestor delays child pressed state;
 * in that case it is reported unclamped.
 */
package com.solvilix.biz.common.cview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 根据图片和约束值来优化宽高的重写ImageView
 */
public class AdjustViewBoundsImageView extends ImageView {

    /**
     * Has no initializer, so a value set through the overridden setter while the superclass
     * constructor runs is not reset afterwards.
     */
    boolean adjustViewBounds;

    public AdjustViewBoundsImageView(Context context) {
        super(context);
    }

    public AdjustViewBoundsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustViewBoundsImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // Record the flag before delegating so this class and ImageView hold the same value.
        this.adjustViewBounds = adjustViewBounds;
        super.setAdjustViewBounds(adjustViewBounds);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (adjustViewBounds) {
            int drawableWidth = d.getIntrinsicWidth();
            int drawableHeight = d.getIntrinsicHeight();
            int parentHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int parentHeightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
            int parentWidthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
            boolean fixedHeightParams = parentHeightSpecMode == View.MeasureSpec.EXACTLY;
            boolean fixedWidthParams = parentWidthSpecMode == View.MeasureSpec.EXACTLY;
            if (fixedHeightParams && !fixedWidthParams) {
                // If height params given but not width params, change the width in proportion to
                // the new height.
                int scaledWidth = parentHeight * drawableWidth / drawableHeight;
                // With a 200x100 drawable and an exact height of 50, scaledWidth is 50*200/100 =
                // 100. Under a 300 px width limit and no delaying parent, the result is min(100,
                // 300) x 50 = 100x50.
                if (hasDelayingParent()) {
                    setMeasuredDimension(scaledWidth, parentHeight);
                } else {
                    setMeasuredDimension(Math.min(scaledWidth, parentWidth),
                            Math.min(parentHeight, parentHeight));
                }
            } else if (fixedWidthParams && !fixedHeightParams) {
                // If width params given but not height params, change the height in proportion
                // to the new width.
                int scaledHeight =drawableHeight * parentWidth / drawableWidth;
                // This is the mirror case. A 200x100 drawable in an exact width of 300 gives
                // scaledHeight 100*300/200 = 150, which is clamped to the spec height unless a
                // delaying parent exists.
                if (hasDelayingParent()) {
                    setMeasuredDimension(parentWidth, scaledHeight);
                } else {
                    setMeasuredDimension(Math.min(parentWidth, parentWidth),
                            Math.min(scaledHeight, parentHeight));
                }
            } else {
                // When both dimensions or neither is exact, there is nothing to derive.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Indicates whether this view has a parent view which delays the reporting of its child
     * measures. Typically, this will be the ScrollView parent.
     * @return Returns <code>true</code> if a delaying parent is detected.
     */
    public boolean hasDelayingParent() {
        // Walks up through ViewGroup ancestors and returns true at the first one reporting
        // shouldDelayChildPressedState. The loop stops at the first parent that is not a
        // ViewGroup.
        ViewParent currentParent = getParent();
        while (currentParent != null && currentParent instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) currentParent;
            if (g.shouldDelayChildPressedState()) {
                return true;
            }
            currentParent = currentParent.getParent();
        }
        return false;
    }
}
