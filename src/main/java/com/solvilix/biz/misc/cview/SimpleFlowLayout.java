/*
 * Arranges children left to right in rows, starting a new row when the next child would pass the
 * right padding, and lets each child sit at the top, bottom or center of its row. onMeasure does
 * all the placement work: it measures every child, writes the child's x, y and row height into its
 * FlowLayoutParams, and sizes the layout from the widest row and the total height. onLayout only
 * reads those stored values back, so it relies on a measure pass having run first. Spacing comes
 * from layout attributes, with a per-child horizontal override, and an optional mode indents
 * wrapped rows past the first child.
 */
package com.solvilix.biz.misc.cview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.solvilix.ResourceIds;

/**
 * layout标签中新增属性组
 * layout_horizontalSpacing 水平间距，这里用的是单方向的，垂直方向的间距由父容器中的verticalSpacing统一管理
 * gravity 取值为 top/bottom/center
 *
 * */

public class SimpleFlowLayout extends ViewGroup {
    /**
     * Horizontal spacing between views inside this flow layout.
     */
    protected int horizontalSpacing;
    /**
     * Vertical spacing between views inside this flow layout.
     */
    protected int verticalSpacing;

    /**
     * When true, every wrapped row starts after the first child's width plus spacing instead of at
     * the left padding; firstItemWidth is captured again on each measure pass.
     */
    private boolean firstItemAlignmentEnable = false;
    private int firstItemWidth = 0;

    /**
     * All three generate methods route through the create methods below, so every child ends up
     * with FlowLayoutParams, which measure and layout cast to.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return createLayoutParams(p);
    }

    public SimpleFlowLayout(Context context) {
        super(context);
    }
    public SimpleFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a =  context.obtainStyledAttributes(attrs,
                ResourceIds.Styleable.SimpleFlowLayout);

        // The TypedArray is recycled in finally so it is released even if a read throws; missing
        // attributes give 0 spacing, and the one-argument constructor leaves both spacings at 0.
        try {
            horizontalSpacing = a.getDimensionPixelSize(ResourceIds.Styleable.SimpleFlowLayout_horizontalSpacing, 0);
            verticalSpacing = a.getDimensionPixelSize(ResourceIds.Styleable.SimpleFlowLayout_verticalSpacing, 0);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width =  MeasureSpec.getSize(widthMeasureSpec);
        // Rows wrap only when the width is bounded; with an UNSPECIFIED width every child stays on
        // one row.
        final boolean growHeight = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;

        int height = 0;
        // width2 tracks the widest row seen so far and is later passed through resolveSize.
        int width2 = 0;
        int lineHeight = 0;
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        int childRight = 0;

        // beginViewLine is the index of the first child on the current row, used to back-fill that
        // row's height once the row is complete.
        int beginViewLine = 0;
        int horizontalSpace = 0;
        for (int i = 0, c = getChildCount(); i < c; i++) {
            View view = getChildAt(i);

            measureChild(view, widthMeasureSpec, heightMeasureSpec);

            FlowLayoutParams flowLayoutParams = (FlowLayoutParams) view.getLayoutParams();

            if(i == 0){
                firstItemWidth = view.getMeasuredWidth();
            }

            // A child's own spacing wins only when positive; the -1 default falls back to the
            // layout-wide value.
            horizontalSpace = flowLayoutParams.horizontalSpacing > 0 ? flowLayoutParams.horizontalSpacing : horizontalSpacing;
            // i > beginViewLine keeps a child that is first on its row from wrapping, so a child
            // wider than the layout gets a row to itself instead of leaving an empty row. Example:
            // width 300, no padding, spacing 10, three children 100 wide: they start at 0 and 110,
            // then the third needs 100 + 220 = 320 > 300 and moves down.
            if (growHeight && i > beginViewLine && view.getMeasuredWidth() + childLeft > width - getPaddingRight()) {
                childTop += verticalSpacing + lineHeight;

                // The row just finished now has its final height, so each of its children gets it
                // for gravity alignment in onLayout.
                for (int j = beginViewLine; j < i; j++) {
                    View view1 = getChildAt(j);
                    FlowLayoutParams lp1 = (FlowLayoutParams) view1.getLayoutParams();
                    lp1.lineHeight = lineHeight;
                }

                lineHeight = 0;
                // childLeft already includes a trailing spacing; subtracting horizontalSpace takes
                // it back off, giving 220 - 10 = 210 in the three-child example.
                width2 = Math.max(width2, childLeft - horizontalSpace);
                beginViewLine = i;

                // 首项对齐时，新的一行从第一个item的右侧开始
                if(firstItemAlignmentEnable && i != 0){
                    childLeft = getPaddingLeft() + firstItemWidth + horizontalSpace;
                }else {
                    childLeft = getPaddingLeft();
                }
            }

            // Positions are only stored here; onLayout places the child at them.
            flowLayoutParams.positionX = childLeft;
            flowLayoutParams.positionY = childTop;
            childLeft += view.getMeasuredWidth() + horizontalSpace;
            // The row height is the tallest child seen so far on this row.
            lineHeight = Math.max(lineHeight, view.getMeasuredHeight());
        }

        // Height is the last row's top plus its height, with no vertical spacing after the last
        // row.
        height = childTop + lineHeight;
        width2 = Math.max(width2, childLeft - horizontalSpace);

        // The last row never reaches the wrap branch, so its children get their row height here.
        for (int j = beginViewLine, c = getChildCount(); j < c; j++) {
            View view1 = getChildAt(j);
            FlowLayoutParams lp1 = (FlowLayoutParams) view1.getLayoutParams();

            lp1.lineHeight = lineHeight;
        }

        // resolveSize fits the content size to the spec: under EXACTLY the spec size wins, and
        // under AT_MOST the content size is capped by it.
        setMeasuredDimension(resolveSize(width2, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            FlowLayoutParams layoutParams = ((FlowLayoutParams) childView.getLayoutParams());

            // Example for a 60-high row and a 40-high child: BOTTOM puts its top 20 below
            // positionY, CENTER_VERTICAL puts it 10 below, and any other gravity, including the -1
            // default, keeps it at positionY.
            if (layoutParams.gravity == Gravity.BOTTOM) {
                int childTop = layoutParams.positionY + layoutParams.lineHeight - childView.getMeasuredHeight();
                childView.layout(layoutParams.positionX,
                        childTop,
                        layoutParams.positionX + childView.getMeasuredWidth(),
                        childTop + childView.getMeasuredHeight());
            } else if (layoutParams.gravity == Gravity.CENTER_VERTICAL) {
                int childTop = layoutParams.positionY + (layoutParams.lineHeight - childView.getMeasuredHeight()) / 2;
                childView.layout(layoutParams.positionX,
                        childTop,
                        layoutParams.positionX + childView.getMeasuredWidth(),
                        childTop + childView.getMeasuredHeight());
            } else {
                childView.layout(layoutParams.positionX,
                        layoutParams.positionY,
                        layoutParams.positionX + childView.getMeasuredWidth(),
                        layoutParams.positionY + childView.getMeasuredHeight());
            }
        }
    }

    /**
     * Returning false for other params makes ViewGroup convert them through generateLayoutParams,
     * so the FlowLayoutParams casts in measure and layout hold.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof SimpleFlowLayout.FlowLayoutParams;
    }

    protected FlowLayoutParams createDefaultLayoutParams() {
        return new FlowLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public FlowLayoutParams createLayoutParams(AttributeSet attrs) {
        return new FlowLayoutParams(getContext(), attrs);
    }

    protected FlowLayoutParams createLayoutParams(LayoutParams p) {
        return new FlowLayoutParams(p);
    }

    /**
     * Per-child settings read from layout attributes, plus the position and row height that
     * onMeasure computes for onLayout.
     */
    public static class FlowLayoutParams extends LayoutParams {

        /**
         * Horizontal spacing for this child.
         * If this value is > 0, it overrides the default horizontal spacing for this view.
         * If this value is <= 0, the default horizontal spacing is used.
         * Default: -1
         */
        public int horizontalSpacing = -1;

        /**
         * Compared against Gravity.BOTTOM and Gravity.CENTER_VERTICAL in onLayout; -1 or any other
         * value means top alignment.
         */
        public int gravity = -1;

        public boolean breakLine;

        /**
         * Y position of this view. Use this parameter to store calculated position
         * for child views. Do NOT use this parameter inside an XML or in the code,
         * values set inside a layout XML will be ignored!
         */
        protected int positionY;

        /**
         * X position of this view. Use this parameter to store
         * calculated position for child views. Do NOT use this parameter inside
         * an XML or in the code, values set inside a layout XML will be ignored!
         */
        protected int positionX;

        /**
         * Height of the line this views is in.
         * This value is used to align items vertically
         */
        protected int lineHeight;

        public FlowLayoutParams(int width, int height) {
            super(width, height);
        }

        public FlowLayoutParams(Context source, AttributeSet attrs) {
            super(source, attrs);

            // Missing attributes keep the defaults: no line break, -1 spacing and -1 gravity.
            TypedArray a =  source.obtainStyledAttributes(attrs,
                    ResourceIds.Styleable.SimpleFlowLayout_LayoutParams);
            try {
                breakLine = (a.getBoolean(ResourceIds.Styleable.SimpleFlowLayout_LayoutParams_layout_breakLine, false));
                horizontalSpacing = a.getDimensionPixelSize(ResourceIds.Styleable.SimpleFlowLayout_LayoutParams_layout_horizontalSpacing, -1);
                gravity = a.getInt(ResourceIds.Styleable.SimpleFlowLayout_LayoutParams_simple_flow_layout_gravity, -1);

            } finally {
                a.recycle();
            }
        }

        /**
         * Only width and height are copied from a plain LayoutParams; spacing and gravity stay at
         * -1.
         */
        public FlowLayoutParams(LayoutParams source) {
            super(source);
        }
    }

    /**
     * Takes effect on the next measure pass; this setter does not request a new layout itself.
     */
    public void setFirstItemAlignmentEnable(boolean firstItemAlignmentEnable) {
        this.firstItemAlignmentEnable = firstItemAlignmentEnable;
    }
}
