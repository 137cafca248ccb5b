/*
 * Starts property animations on a view right away and returns the animator, so callers can cancel
 * it or attach more listeners. It covers vertical translation, alpha and height, each from one
 * value to another over a duration in milliseconds, with an optional listener.
 */
package com.solvilix.biz.common.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class ViewAnimUtils {

    public static ObjectAnimator animateTranslationY(View view, float from, float to, int duration,
                                                     Animator.AnimatorListener listener) {
        // Animates the translationY property by name, through its setter on the view.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", from, to);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.setDuration(duration);
        animator.start();
        return animator;
    }

    public static ObjectAnimator animateAlpha(View view, float from, float to, int duration,
                                              Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", from, to);
        animator.setDuration(duration);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
        return animator;
    }

    public static ObjectAnimator animateTranslationY(View view, float from, float to, int duration) {
        return animateTranslationY(view, from, to, duration, null);
    }

    /**
     * Height has no float property setter on View, so a ValueAnimator computes each frame's value
     * and the update listener writes it into the layout params.
     */
    public static ValueAnimator animateHeight(final View view, float from, float to, int duration,
                                              Animator.AnimatorListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A frame is skipped while the view has no layout params.
                if (view.getLayoutParams() == null) {
                    return;
                }
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // The float is truncated, so an animation from 0 to 100.7 ends at a height of 100
                // pixels.
                layoutParams.height = ((Float) animation.getAnimatedValue()).intValue();
                // Setting the params again requests a new layout, which is what makes the height
                // change appear.
                view.setLayoutParams(layoutParams);
            }
        });
        animator.start();
        return animator;
    }

    public static ValueAnimator animateHeight(final View view, float from, float to, int duration) {
        return animateHeight(view, from, to, duration, null);
    }

}
