/*
 * Lays out children left to right in rows, starting a new row when the next child would overflow
 * the available width. Each finished row is then justified by spreading its leftover width across
 * the children that set their own horizontal spacing. onMeasure does all the work: it records each
 * child's x, y and row height in its JustifyLayoutParams rather than placing views directly. The
 * final row stays left-aligned.
 */
package com.solvilix.words.misc.cview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.solvilix.biz.misc.cview.SimpleFlowLayout;

public class JustifyFlowLayout extends SimpleFlowLayout {


    public JustifyFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the value; it takes effect on the next measure pass, since nothing here requests
     * layout.
     */
    public void setVerticalSpacing(int space) {
        verticalSpacing = space;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        boolean isNeedWrap = widthMode != MeasureSpec.UNSPECIFIED;

        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        int widthUsed = childLeft;
        int heightUsed = childTop;

        int maxLineHeight = 0;
        int childCount = getChildCount();
        int mStartIndex = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Every child is measured, hidden ones included, before the visibility check; the cast
            // on the next line requires every child to carry JustifyLayoutParams.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            JustifyLayoutParams lp = (JustifyLayoutParams) child.getLayoutParams();
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }

            // This is the gap after the child: its own spacing when positive, else the layout's
            // default.
            int childWidth = lp.horizontalSpacing > 0 ? lp.horizontalSpacing : horizontalSpacing;

            // Wrapping needs a bounded width and a row that already holds a child, so an over-wide
            // child gets a row of its own instead of leaving an empty row above it.
            boolean isLineEnd = isNeedWrap && widthUsed > getPaddingLeft() &&
                    child.getMeasuredWidth() + widthUsed + getPaddingRight() > widthSize;
            if (isLineEnd) {
                heightUsed += verticalSpacing + maxLineHeight;

                int horizontalSpaceCount = 0;
                // Stops before the row's last child, whose trailing spacing gets no share of the
                // leftover.
                for(int j=mStartIndex; j<i-1; j++){
                    View v = getChildAt(j);
                    JustifyLayoutParams lpc = (JustifyLayoutParams) v.getLayoutParams();
                    if(lpc.horizontalSpacing > 0 && v.getVisibility() == View.VISIBLE) {
                        horizontalSpaceCount++;
                    }
                }
                // Spread the width left over on this line across the children with their own spacing
                float horizontalSpaceScale = horizontalSpaceCount == 0 ? 0 :
                        (widthSize - widthUsed - getPaddingRight()) / horizontalSpaceCount;
                // The leftover is divided in integer arithmetic before widening to float. Each
                // child moves by the shares of the spaced children before it: with 30 px left over
                // and spaced children A and B followed by C, the scale is 15, so A moves 0, B
                // moves 15 and C moves 30.
                float offset = 0;
                for(int j=mStartIndex; j<i; j++) {
                    View v = getChildAt(j);
                    JustifyLayoutParams lpc = (JustifyLayoutParams) v.getLayoutParams();
                    // Every child in the finished row, visible or not, records the row's tallest
                    // height.
                    lpc.setExtraSpace(maxLineHeight);
                    lpc.setX((int) (lpc.getX() + offset));

                    offset += lpc.horizontalSpacing > 0 && v.getVisibility() == View.VISIBLE ? horizontalSpaceScale : 0;
                }

                widthUsed = getPaddingLeft();
                maxLineHeight = 0;
                // The wrapping child opens the next row, so the justification above leaves it out.
                mStartIndex = i;
            }

            lp.setX(widthUsed);
            lp.setY(heightUsed);

            widthUsed += (child.getMeasuredWidth() + childWidth);

            maxLineHeight = Math.max(maxLineHeight, child.getMeasuredHeight());
        }

        // Closes the last row; heightUsed now holds top padding plus all rows and the vertical
        // gaps between them.
        heightUsed += maxLineHeight;

        for(int j=mStartIndex; j<childCount; j++) {
            View v = getChildAt(j);
            JustifyLayoutParams lpc = (JustifyLayoutParams) v.getLayoutParams();
            lpc.setExtraSpace(maxLineHeight);
        }

        // The reported width is the full spec size, not the widest row.
        setMeasuredDimension(
                resolveSize(widthSize, widthMeasureSpec),
                resolveSize(heightUsed, heightMeasureSpec));
    }

    /**
     * setExtraSpace is private, so only the enclosing layout can set a child's row height.
     */
    public static class JustifyLayoutParams extends SimpleFlowLayout.FlowLayoutParams {

        public JustifyLayoutParams(int width, int height) {
            super(width, height);
        }

        private void setExtraSpace(int space) {
            this.lineHeight = space;
        }

        public int getX() {
            return positionX;
        }

        public void setX(int x) {
            positionX = x;
        }

        public void setY(int y) {
            positionY = y;
        }
    }
}
