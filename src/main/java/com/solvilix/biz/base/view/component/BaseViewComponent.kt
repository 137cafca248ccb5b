/*
 * Base for view components that, on construction, inflate a layout resource or adopt a given view,
 * optionally empty the parent, add the result to it and then call two overridable hooks in order.
 */
package com.solvilix.biz.base.view.component

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.solvilix.biz.base.ktx.inflate2

/**
 * View component base class
 */
abstract class BaseViewComponent<T>(
        context: Context,
        parent: ViewGroup,
        resId: Int = -1,
        view: View? = null,
        clear: Boolean = true
) {

    protected val context: Context = context

    protected lateinit var rootView: View

    init {
        this.attachView(parent, resId, view, clear)
    }

    protected open fun onViewInflated() {}

    protected open fun onViewReady() {}

    /** Inflates the layout or takes the given view, adds it to the parent and runs the hooks. */
    private fun attachView(parent: ViewGroup, layoutId: Int, view: View?, clear: Boolean) {
        // With neither a layout nor a view nothing is added, no hook runs and rootView stays
        // unset.
        if (layoutId == -1 && view == null) {
            return
        }

        if (view == null && layoutId != -1) {
            // Inflating comes before clearing, so the parent keeps its children if inflation
            // throws.
            val createdView = parent.inflate2(layoutId)
            if (clear) {
                parent.removeAllViews()
            }

            parent.addView(createdView)
            rootView = createdView
        }

        if (layoutId == -1 && view != null) {
            rootView = view
            if (clear) {
                parent.removeAllViews()
            }

            parent.addView(view)
        }

        onViewInflated()

        onViewReady()
    }
}
