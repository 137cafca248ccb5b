/*
 * Animates a ProgressTarget's progress up to a new value over one second. Each animateTo call
 * first ends any running animation, then reads the target's current progress as the start value. A
 * target value below the current progress is set at once, with no animation.
 */
package com.solvilix.words.home.main.standard.cview;

import android.animation.ValueAnimator;

public class ProgressAnimator {

    private ValueAnimator animator;

    private ProgressTarget target;

    public ProgressAnimator(ProgressTarget target) {
        this.target = target;
    }

    public void animateTo(float f) {
        if (animator != null && animator.isRunning()) {
            // end() jumps the old animation to its final value, so the next start value is that
            // value.
            animator.end();
        }

        float currentProcess = target.getProgress();
        // Example: at 0.6, animateTo(0.3) sets 0.3 at once, while animateTo(0.9) animates from 0.6
        // to 0.9.
        if (f < currentProcess) {
            target.setProgress(f);
            return;
        }

        animator = ValueAnimator.ofFloat(currentProcess, f).setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (target != null) {
                    target.setProgress(value);
                }
            }
        });

        animator.start();
    }

    // 动画执行的目标
    public interface ProgressTarget {

        float getProgress();

        void setProgress(float newProgress);
    }
}
