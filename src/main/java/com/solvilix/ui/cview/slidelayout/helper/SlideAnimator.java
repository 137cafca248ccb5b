/*
 * Singleton that moves views vertically through translationY, using an ObjectAnimator for animated
 * moves. It counts animations started but not yet ended so that isIdle can tell whether any is
 * still running. The count is shared by every view animated through the instance.
 */
package com.solvilix.ui.cview.slidelayout.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Moves a view up and down through its translationY; idle while none of its animations runs.
 */
public class SlideAnimator {

    private static SlideAnimator instance;

    private int running;

    public static SlideAnimator getInstance() {
        if (instance == null) {
            instance = new SlideAnimator();
        }
        return instance;
    }

    public float getTranslation(View view) {
        return view.getTranslationY();
    }

    public void setTranslation(View view, float translation) {
        view.setTranslationY(translation);
    }

    public boolean isIdle() {
        return running == 0;
    }

    public void resetTranslation(View view, long duration) {
        animateTo(view, 0f, duration, null);
    }

    public void animateFromTo(View view, float from, float to, long duration, OnAnimationEndListener listener) {
        // An animator with only an end value starts from the property's current value, so setting
        // "from" first makes the animation begin there.
        view.setTranslationY(from);
        animateTo(view, to, duration, listener);
    }

    public void animateTo(View view, float to, long duration, final OnAnimationEndListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, to);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Android calls onAnimationEnd after cancel() as well, so a cancelled animation
                // still lowers the count.
                running--;
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        // The count goes up before start(), so isIdle already returns false while the animation
        // starts.
        running++;
        animator.start();
    }

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }
}
