/*
 * Paints a thin underline across the strip's full width and a thicker indicator bar under the
 * selected child. The owning layout pushes the scroll state in through setScrollPosition: the left
 * page index and the fraction scrolled toward the next page. Each redraw blends the bar's edges
 * linearly between those two tabs. The color setters and setScrollPosition request a redraw, while
 * the size, extra and mode setters only store values until the next one. In wrap-content mode the
 * bar hugs each tab's first child widened by the extras, and in fixed mode it spans whole tab
 * bounds.
 */
package com.solvilix.biz.misc.cview.slidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solvilix.ResourceIds;
import com.solvilix.util.DensityUtil;

class SlidingTabStrip extends LinearLayout {

    private int selectedIndicatorColor;
    private int indicatorBackgroundColor;

    private float indicatorWidth = -1;
    private int indicatorMode = MODE_WRAP_CONTENT;
    private int indicatorHeight;
    private int extraLeft;
    private int extraRight;
    private final int defaultIndicatorColor;

    private final int underlineHeight;

    private final Paint indicatorPaint;

    private final Paint underlinePaint;

    final float density;

    private int selectedPosition;

    private float selectionOffset;

    SlidingTabStrip(Context context, AttributeSet attr) {
        super(context, attr);
        // ViewGroups skip onDraw unless this flag is cleared, so without it neither bar would ever
        // be painted.
        setWillNotDraw(false);

        // Cached for dp-to-pixel conversions; for example, 2 dp at density 1.5 becomes 3 px.
        density = getResources().getDisplayMetrics().density;

        defaultIndicatorColor = 0xff33b5e5;
        setSelectedIndicatorColor(0xff33b5e5);
        setIndicatorBackgroundColor(0xff33b5e5);

        underlineHeight = (int) (DEFAULT_UNDERLINE_THICKNESS_DIPS * density);

        underlinePaint = new Paint();
        underlinePaint.setColor(defaultIndicatorColor);

        indicatorHeight = (int) (DEFAULT_INDICATOR_THICKNESS_DIPS * density);
        indicatorPaint = new Paint();

        // The extras are already pixel offsets from a dimension resource, so neither this code nor
        // their setters scale them by density.
        extraLeft = getResources().getDimensionPixelOffset(ResourceIds.Dimen.margin3);
        extraRight = getResources().getDimensionPixelOffset(ResourceIds.Dimen.margin3);
    }

    SlidingTabStrip(Context context) {
        this(context, null);
    }

    /**
     * From ARGB as RGB.
     *
     * @param color1 source color
     * @param color2 color to colorize with
     * @param ratio  the ratio value as float number between 0 and 1
     */
    private static int blendColors(int color1, int color2, float ratio) {
        // ratio weights color1 and its complement weights color2, so 0.25 gives a quarter of
        // color1 and three quarters of color2; alpha is dropped and the result is opaque.
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    void setSelectedIndicatorColor(int color) {
        selectedIndicatorColor = color;
        invalidate();
    }

    void setIndicatorBackgroundColor(int color) {
        indicatorBackgroundColor = color;
        invalidate();
    }

    /**
     * Set the position of selected tab item and current position offset.
     * This will trigger tab strip be redrawn.
     */
    void setScrollPosition(int position, float positionOffset) {
        // position is the left page of the pair being scrolled between, and positionOffset is the
        // fraction moved toward position + 1; onDraw reads both.
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    public void setIndicatorThickness(int thicknessDp) {
        // Truncates dp times density to whole pixels and does not invalidate, so the new thickness
        // shows at the next redraw.
        indicatorHeight = (int) (thicknessDp * density);
    }

    public void setIndicatorWidth(float width) {
        indicatorWidth = width;
    }

    public void setIndicatorMode(int mode) {
        indicatorMode = mode;
    }

    public void setIndicatorExtraLeft(int extraLeft) {
        this.extraLeft = extraLeft;
    }

    public void setIndicatorExtraRight(int extraRight) {
        this.extraRight = extraRight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        View nextTitle = null;
        final int height = getHeight();
        final int childCount = getChildCount();

        // The underline is painted first so that the indicator, drawn later over the same bottom
        // band, covers it.
        underlinePaint.setColor(indicatorBackgroundColor);
        canvas.drawRect(0, height - underlineHeight, getWidth(), height, underlinePaint);

        // Serves as the tab-width multiplier that turns the next tab's child coordinates into
        // strip coordinates.
        int selectedDrawPosition = selectedPosition;
        if (childCount > 0) {
            ViewGroup selectedTab = (ViewGroup) getChildAt(selectedPosition);

            View selectedTitle = (selectedTab instanceof ViewGroup && selectedTab.getChildCount() > 0) ? selectedTab
                    .getChildAt(0) : null;

            // Fixed mode spans whole tabs and writes zero into the stored extraLeft and extraRight
            // fields, which then persists for later draws.
            if (indicatorMode == MODE_FIXED) {
                selectedDrawPosition = 0;
                extraLeft = 0;
                extraRight = 0;
                selectedTitle = null;
            }

            int left;
            int right;
            if (selectedTitle == null) {
                left = selectedTab.getLeft();
                right = selectedTab.getRight();
            } else {
                // Child coordinates are relative to their tab, so adding the tab's left edge moves
                // them into strip coordinates before the extras widen the bar.
                left = selectedTitle.getLeft() + selectedTab.getLeft() - extraLeft;
                right = selectedTitle.getRight() + selectedTab.getLeft() + extraRight;
            }

            int selectedIndColor = selectedIndicatorColor;

            // Interpolation runs only mid-scroll and only when a next tab exists, so at the last
            // tab the bar stays put.
            if (selectionOffset > 0f && selectedPosition < (getChildCount() - 1)) {

                if (selectedIndColor != selectedIndicatorColor) {
                    selectedIndColor = blendColors(selectedIndicatorColor, selectedIndColor,
                            selectionOffset);
                }

                final ViewGroup nextTab = (ViewGroup) getChildAt(selectedPosition + 1);
                View nextDraw = nextTab;
                if (nextDraw instanceof ViewGroup && nextTab.getChildCount() > 0) {
                    nextTitle = nextTab.getChildAt(0);
                }

                // Outside the fixed mode the indicator moves towards the next tab's title
                if (indicatorMode != MODE_FIXED) {
                    selectedDrawPosition = selectedPosition + 1;
                    nextDraw = nextTitle;
                }

                // With 100 px tabs, a title spanning 20 to 80, extras of 8, position 0 and offset
                // 0.5, the bar starts at 12 to 88, the next title becomes 112 to 188 using one tab
                // width, and the blend gives 62 to 138. The selected tab's width is multiplied by
                // the index, and in fixed mode the multiplier is 0 because the next tab's bounds
                // are already strip coordinates.
                final float leftX = selectionOffset
                        * (nextDraw.getLeft() - this.extraLeft + (selectedDrawPosition * selectedTab
                        .getWidth()));
                left = (int) ((1f - selectionOffset) * left + leftX);
                right = (int) ((1f - selectionOffset) * right + selectionOffset
                        * (nextDraw.getRight() + extraRight + (selectedDrawPosition * selectedTab
                        .getWidth())));
            }

            indicatorPaint.setColor(selectedIndColor);
            canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
        }
    }

    private static final int DEFAULT_INDICATOR_THICKNESS_DIPS = 2;
    private static final int DEFAULT_UNDERLINE_THICKNESS_DIPS = 1;

    public static final int MODE_WRAP_CONTENT = 2;

    public static final int MODE_FIXED = 1;
}
