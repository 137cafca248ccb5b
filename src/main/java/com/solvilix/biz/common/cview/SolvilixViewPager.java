/*
 * Overrides both touch entry points so one flag can stop swiping.
 */
package com.solvilix.biz.common.cview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off (setScrollable(false)); pages still change through
 * setCurrentItem.
 */
public class SolvilixViewPager extends ViewPager {

    private boolean scrollable = true;

    public SolvilixViewPager(Context context) {
        super(context);
    }

    public SolvilixViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While not scrollable it never intercepts a gesture, so the touches stay with the child
        // pages.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While not scrollable it consumes nothing, so drags do not move the pager.
        return scrollable && super.onTouchEvent(ev);
    }
}
