/*
 * Draws a divider below each item of a vertical LinearLayoutManager list. getItemOffsets reserves
 * dividerHeight below every item but the last, and onDraw paints a strip into that space, inset by
 * the left and right offsets. The color is held both as a ColorDrawable and as a fill Paint.
 */
package com.solvilix.biz.common.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solvilix.ResourceIds;

/**
 * 类描述：Recyclerview 的分割线
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Height in pixels, used both as the reserved bottom space and as the drawn strip's thickness.
     */
    private int dividerHeight;
    private Paint dividerPaint;
    private Drawable dividerDrawable;
    /**
     * Horizontal insets added to the padding, so the divider can start and end short of the list
     * edges.
     */
    private int leftOffset;
    private int rightOffset;

    /**
     * Uses the base line color and a quarter of the height1 dimension, truncated: 4.0 px becomes
     * 1, 3.0 px becomes 0.
     */
    public DividerDecoration(Context context) {
        this(context.getResources().getColor(ResourceIds.Color.color_base_line1),
                (int) (context.getResources().getDimension(ResourceIds.Dimen.height1) / 4));
    }

    public DividerDecoration(int dividerColor, int dividerHeight) {
        this(dividerColor, dividerHeight, 0, 0);
    }

    /**
     * Builds the drawable and the paint from the same color; the offsets are in pixels.
     */
    public DividerDecoration(int dividerColor, int dividerHeight, int leftOffset, int rightOffset) {
        this.dividerHeight = dividerHeight;
        dividerDrawable = new ColorDrawable(dividerColor);
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Paint.Style.FILL);
        this.leftOffset = leftOffset;
        this.rightOffset = rightOffset;
    }

    /**
     * Only a vertical LinearLayoutManager gets offsets; other layouts keep the default empty rect.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            if (orientation == LinearLayoutManager.VERTICAL) {
                int position = parent.getChildLayoutPosition(view);
                // This skips the last adapter item and NO_POSITION (-1): with 5 items, positions 0
                // through 3 get dividerHeight below them.
                if (position >= 0 && position < state.getItemCount() - 1) {
                    outRect.set(0, 0, 0, dividerHeight);
                }
            }
        }
    }

    /**
     * Draws below each attached child except the last by child index, which matches the last item
     * only when it is on screen.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int left = parent.getPaddingLeft() + leftOffset;
        // Measured width minus right padding and rightOffset: with width 1080, padding 16 and
        // offset 32, right is 1032.
        int right = parent.getMeasuredWidth() - parent.getPaddingRight() - rightOffset;
        int count = parent.getChildCount();
        for (int i = 0; i < count - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts below the child's bottom margin, where getItemOffsets reserved the space.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + dividerHeight;
            dividerDrawable.setBounds(left, top, right, bottom);
            dividerDrawable.draw(c);
            c.drawRect(left, top, right, bottom, dividerPaint);
        }
    }

    /**
     * The new offset is used from the next onDraw on; the reserved space in getItemOffsets does
     * not depend on it.
     */
    public void setLeftOffset(int leftOffset) {
        this.leftOffset = leftOffset;
    }
}
