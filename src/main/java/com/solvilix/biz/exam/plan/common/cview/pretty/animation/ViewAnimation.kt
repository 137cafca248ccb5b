/*
 * Runs a view animation by centering the pivot, letting a subclass fill the shared set, then
 * starting it.
 */
package com.solvilix.biz.exam.plan.common.cview.pretty.animation

import android.animation.AnimatorSet
import android.view.View

abstract class ViewAnimation {
    protected val duration: Long = DEFAULT_DURATION
    val animatorSet = AnimatorSet()

    abstract fun applyAnimation(view: View)

    /**
     * 开始执行view动画
     */
    fun startAnimation(view: View) {
        setPivotToCenter(view)
        applyAnimation(view)
        animatorSet.start()
    }

    private fun setPivotToCenter(view: View) {
        // Uses measured size; before measuring both are 0 and the pivot stays top-left.
        view.pivotX = view.measuredWidth / 2f
        view.pivotY = view.measuredHeight / 2f
    }

    companion object {

        /** 默认动画时长(毫秒)*/
        private const val DEFAULT_DURATION: Long = 450
    }
}
