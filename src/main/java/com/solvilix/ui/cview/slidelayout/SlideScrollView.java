/*
 * ScrollView that reports every scroll change to a listener, and also reports reaching the bottom
 * or the top.
 */
package com.solvilix.ui.cview.slidelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class SlideScrollView extends ScrollView {
    public interface ScrollListener {

        void onScrolled(int x, int y, int oldX, int oldY);

        /**
         * onScrollBottom
         */
        void onScrollBottom();

        /**
         * onScrollTop
         */
        void onScrollTop();
    }

    private ScrollListener scrollListener;

    public SlideScrollView(Context context) {
        super(context);
    }

    public SlideScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollListener != null) {
            scrollListener.onScrolled(x, y, oldX, oldY);

            // Bottom means the viewport reaches the end of the first child. With a height of 800
            // and a child of 2000, y=1200 gives 800 + 1200 ≥ 2000.
            if (getHeight() + y >= getChildAt(0).getHeight() && scrollListener != null) {
                scrollListener.onScrollBottom();
            }

            // A child no taller than the view meets both checks at y=0, so bottom and top are both
            // reported, bottom first.
            if (y == 0 && scrollListener != null) {
                scrollListener.onScrollTop();
            }
        }
    }

    public void setOnScrollViewListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
