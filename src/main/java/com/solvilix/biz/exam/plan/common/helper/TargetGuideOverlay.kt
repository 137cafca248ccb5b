/*
 * Shows a full-screen overlay over an activity, with one target view inside it. attachTo must run
 * first: it inflates the layout, wires both click handlers and adds the overlay to the decor view.
 * show, setTargetMargins and setTargetTopMargin read the lateinit views and throw if called before
 * it. A click on the target or on the backdrop hides the overlay before its callback runs.
 */
package com.solvilix.biz.exam.plan.common.helper

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.solvilix.biz.base.ktx.setVisible
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 *   聚光
 **/
class TargetGuideOverlay {

    private lateinit var mRootView : View

    private lateinit var mTargetView : View

    fun show() : Unit {
        mRootView.setVisible(true)
    }

    private fun hide() : Unit {
        mRootView.setVisible(false)
    }

    fun attachTo(activity: Activity, layoutId: Int, targetViewId: Int, targetViewClick: () -> Unit, rootViewClick: (() -> Unit)? = null) : Unit {
        mRootView = LayoutInflater.from(activity).inflate(layoutId, null)
        mTargetView = mRootView.findViewById<View>(targetViewId)!!
        mTargetView.alpha = 1f
        mTargetView.onClick {
            hide()
            targetViewClick()
        }

        mRootView.onClick {
            hide()
            rootViewClick?.let { it() }
        }

        mRootView.let {
            // If the decor view is not a FrameLayout, the overlay is never added, so show changes
            // nothing visible.
            if (activity.window.decorView is FrameLayout) {
                val decorView = activity.window.decorView as FrameLayout
                decorView.addView(it, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            }
        }
    }

    /**
     * 设置target的距离
     * [rightMargin] right边距
     * [centerY] 中心y坐标
     */
    fun setTargetMargins(rightMargin: Int, centerY: Int) {
        mTargetView.post({
            val targetViewParams = (mTargetView.layoutParams as ViewGroup.MarginLayoutParams)
            // Centers the target on centerY. With measured height 40 and centerY 300, topMargin
            // becomes 280. The work is posted, so the height is read later.
            targetViewParams.topMargin = centerY - mTargetView.measuredHeight / 2
            targetViewParams.rightMargin = rightMargin
            mTargetView.layoutParams = targetViewParams
        })
    }

    /**
     * 设置target的距离
     * [topMargin] top边距
     */
    fun setTargetTopMargin(topMargin: Int) {
        mTargetView.post({
            val targetViewParams = (mTargetView.layoutParams as ViewGroup.MarginLayoutParams)
            targetViewParams.topMargin = topMargin
            mTargetView.layoutParams = targetViewParams
        })
    }

}
