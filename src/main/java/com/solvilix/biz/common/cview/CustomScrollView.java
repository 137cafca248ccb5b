/*
 * A ScrollView that passes each scroll position change to one optional listener, along with itself
 * and the new and old horizontal and vertical offsets. Setting a listener replaces the previous
 * one, and null turns forwarding off.
 */
package com.solvilix.biz.common.cview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    private ScrollListener scrollListener = null;

    public CustomScrollView(final Context context) {
        super(context);
    }

    public CustomScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs after the superclass has handled the change, and is skipped when no listener is
        // set.
        if (scrollListener != null) {
            scrollListener.onScrolled(this, l, t, oldl, oldt);
        }
    }

    public interface ScrollListener {
        void onScrolled(CustomScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
