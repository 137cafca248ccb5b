/*
 * Starts vertical slide animations on views and hands back the running animator.
 */
package com.solvilix.sentence.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimationHelper {

    /**
     * @param view     目标视图
     * @param start    开始值
     * @param end      结束值
     * @param duration 时长
     * @return 返回动画Animator
     */
    public static ObjectAnimator animateTranslationY(View view, float start, float end, int duration, Animator.AnimatorListener listener) {
        // Animates the view's translationY property from start to end; duration is in
        // milliseconds.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", start, end);
        // The listener is attached before start so it also receives the start event.
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.setDuration(duration);
        animator.start();
        // Returned already running, so callers can cancel it or add listeners.
        return animator;
    }

    public static ObjectAnimator animateTranslationY(View view, float start, float end, int duration) {
        return animateTranslationY(view, start, end, duration, null);
    }
}
