/*
 * Flips a view into place about its horizontal axis, from -90 to 0 degrees, using the base class's
 * duration.
 */
package com.solvilix.biz.exam.plan.common.cview.pretty.animation

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

/**
 * view 绕着x轴旋转动画
 */
class RotateXAnimation
    : ViewAnimation() {

    override fun applyAnimation(view: View) {
        val resources = view.resources
        val scale = resources.displayMetrics.density
        // A large camera distance, scaled by density, softens perspective stretching during the
        // turn.
        view.cameraDistance = 10000 * scale
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "rotationX", -90f, 0f).apply {
            this.duration = this@RotateXAnimation.duration
            this.interpolator = AccelerateDecelerateInterpolator()
        })
    }
}
