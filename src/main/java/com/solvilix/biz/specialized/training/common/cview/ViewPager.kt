package com.solvilix.biz.specialized.training.common.cview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * The task pages' pager: with scrolling off, a swipe does not turn the page; only the code does.
 */
class ViewPager(context: Context, attrs: AttributeSet?) : android.support.v4.view.ViewPager(context, attrs) {

    private var scrollable = true

    fun setScrollable(scrollable: Boolean) {
        this.scrollable = scrollable
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = scrollable && super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(ev: MotionEvent): Boolean = scrollable && super.onTouchEvent(ev)

    /** The support pager's page listener, under this pager's name. */
    interface OnPageChangeListener : android.support.v4.view.ViewPager.OnPageChangeListener
}
