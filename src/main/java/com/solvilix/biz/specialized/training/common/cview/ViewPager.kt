package com.solvilix.biz.specialized.training.common.cview

import android.content.Context
import android.database.DataSetObserver
import android.support.v4.view.PagerAdapter
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The task pages' pager. It holds only the page shown, because the task page list keeps the state
 * of the page it built last (its rows, its answer, its analysis) for the page on screen; pages turn
 * only from the code (currentItem), never by a swipe, and each turn is told to the listener.
 */
class ViewPager(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var listener: OnPageChangeListener? = null
    private var page: Any? = null
    private var current = 0

    var adapter: PagerAdapter? = null
        set(value) {
            field = value
            value?.registerDataSetObserver(object : DataSetObserver() {
                override fun onChanged() {
                    show(current)
                }
            })
            show(0)
        }

    var currentItem: Int
        get() = current
        set(value) {
            if (value != current && value >= 0 && value < (adapter?.count ?: 0)) {
                show(value)
                listener?.onPageSelected(value)
            }
        }

    /** Swipes never turn the page here; the callers turn it off all the same. */
    fun setScrollable(scrollable: Boolean) {
    }

    fun setOnPageChangeListener(listener: OnPageChangeListener) {
        this.listener = listener
    }

    private fun show(index: Int) {
        val pages = adapter ?: return
        page?.let { pages.destroyItem(this, current, it) }
        page = null
        current = index
        if (index < pages.count) {
            page = pages.instantiateItem(this, index)
        }
    }

    /** The support pager's page listener, under this pager's name. */
    interface OnPageChangeListener : android.support.v4.view.ViewPager.OnPageChangeListener
}
