/*
 * Links horizontal swipes on a SlidingTransitionView to the progress header and the bottom bar.
 * While a swipe is allowed, the slider and the header's text views fade as the swipe grows; on
 * release past the alpha threshold they fade out and a left swipe fires the header's action while
 * a right swipe fires the bar's next. The slide-in methods bring new content in from above or
 * below, moving the header text along with it and holding both nearly transparent until the last
 * fifth of the motion. Every step asks LearningStates for its text views again, so they always act
 * on the current views.
 */
package com.solvilix.words.phrase.learning.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.solvilix.words.phrase.learning.cview.SlidingTransitionView;

import java.util.List;

public class PhraseTransitionController {

    private LearningStates progressView;

    private PhraseBottomBar bottomBar;

    public PhraseTransitionController(Activity activity, LearningStates states, PhraseBottomBar bottomBar) {
        this.progressView = states;
        this.bottomBar = bottomBar;
    }

    /**
     * A null slider is ignored and no listener is set.
     */
    public void bindSlider(final SlidingTransitionView slider) {
        if (slider != null) {
            slider.setListener(new SlidingTransitionView.TransitionListener() {
                @Override
                public void onSwipeProgress(boolean left, float swipePercent) {
                    // A left swipe is refused when the header has no word, a right swipe when the
                    // bar is idle; a refused swipe just keeps everything fully opaque.
                    if (left ? progressView.isFinished() : bottomBar.isIdle()) {
                        slider.setAlpha(1f);
                        setViewsAlpha(1f);
                        return;
                    }
                    // Alpha drops 1.8 times faster than the swipe, so a swipe of 0.3 gives 0.46
                    // and full transparency comes near 0.56; the value is clamped to 0..1 before
                    // use.
                    float animationPercent = 1 - 1.8f * swipePercent;
                    slider.setAlpha(animationPercent > 1f ? 1f : animationPercent < 0f ? 0f : animationPercent);
                    setViewsAlpha(animationPercent > 1f ? 1f : animationPercent < 0f ? 0f : animationPercent);
                }

                @Override
                public void onSwipeReleased(boolean left) {
                    // The last alpha set during the swipe decides the outcome: 0.5 or less (a
                    // swipe of about 0.28 or more) completes it, anything higher snaps back; a
                    // refused swipe stays at 1 and always snaps back.
                    float alpha = slider.getAlpha();
                    if (0 <= alpha && alpha <= 0.5f) {
                        if (left) {
                            fadeOutThenTrigger(slider);
                        } else {
                            fadeOutThenNext(slider);
                        }
                    } else {
                        slider.setAlpha(1f);
                        setViewsAlpha(1f);
                    }
                }
            });
        }
    }

    /**
     * Applies to the header's current text views, fetched fresh each call.
     */
    private void setViewsAlpha(float alpha) {
        List<View> views = progressView.getTextViews();
        if (views != null) {
            for (View view : views) {
                view.setAlpha(alpha);
            }
        }
    }

    private void setViewsTranslationY(float t) {
        List<View> views = progressView.getTextViews();
        if (views != null) {
            for (View view : views) {
                view.setTranslationY(t);
            }
        }
    }

    /**
     * Height of the word view, the first in the list, or 0 when there is none.
     */
    private int getFirstViewHeight() {
        List<View> views = progressView.getTextViews();
        if (views != null && !views.isEmpty()) {
            return views.get(0).getMeasuredHeight();
        }
        return 0;
    }

    /**
     * Moves the view down from one full height above its place to zero while the header text
     * travels the word view's height the same way, over 300 ms with deceleration.
     */
    public void slideInFromTop(final View view) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1f);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = animation.getAnimatedFraction();
                view.setTranslationY(-(1f - percent) * view.getMeasuredHeight());
                setViewsTranslationY(-(1f - percent) * getFirstViewHeight());
                // Alpha holds at 0.2 until 80 percent, then rises along percent*4-3 from 0.2 to 1,
                // so 0.9 gives 0.6.
                if (percent > 0.8f) {
                    view.setAlpha(percent * 4 - 3);
                    setViewsAlpha(percent * 4 - 3);
                } else {
                    view.setAlpha(0.2f);
                    setViewsAlpha(0.2f);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible and scrolled to the top at the start, so a view left hidden or
                // scrolled by an earlier step shows fresh content.
                view.setVisibility(View.VISIBLE);
                view.scrollTo(0, 0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Full alpha is forced at the end, and also on cancel, so an interrupted slide
                // never leaves content faded.
                view.setAlpha(1f);
                setViewsAlpha(1f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                view.setAlpha(1f);
                setViewsAlpha(1f);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Mirror of slideInFromTop: the view and text start below their places and rise to zero.
     */
    public void slideInFromBottom(final View view) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1f);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = animation.getAnimatedFraction();
                view.setTranslationY((1f - percent) * view.getMeasuredHeight());
                setViewsTranslationY((1f - percent) * getFirstViewHeight());
                if (percent > 0.8f) {
                    view.setAlpha(percent * 4 - 3);
                    setViewsAlpha(percent * 4 - 3);
                } else {
                    view.setAlpha(0.2f);
                    setViewsAlpha(0.2f);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
                view.scrollTo(0, 0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setAlpha(1f);
                setViewsAlpha(1f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                view.setAlpha(1f);
                setViewsAlpha(1f);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Fades from the current alpha to zero over alpha*200 ms, keeping the fade speed the same
     * whatever alpha the swipe left (0.4 takes 80 ms).
     */
    private void fadeOutThenNext(final View view) {
        float alpha = view.getAlpha();
        ValueAnimator animator = ValueAnimator.ofFloat(alpha, 0f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration((long) (alpha * 200));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (Float) animation.getAnimatedValue();
                view.setAlpha(alpha);
                setViewsAlpha(alpha);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the slider, then restores full alpha so a later slide-in starts visible,
                // then advances through the bottom bar.
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
                setViewsAlpha(1f);
                bottomBar.triggerNext();
            }

            // A cancel restores alpha but neither hides the slider nor advances.
            @Override
            public void onAnimationCancel(Animator animation) {
                view.setAlpha(1f);
                setViewsAlpha(1f);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Same fade as fadeOutThenNext, but the end fires the header's action instead of next.
     */
    private void fadeOutThenTrigger(final View view) {
        float alpha = view.getAlpha();
        ValueAnimator animator = ValueAnimator.ofFloat(alpha, 0f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration((long) (alpha * 200));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (Float) animation.getAnimatedValue();
                view.setAlpha(alpha);
                setViewsAlpha(alpha);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
                setViewsAlpha(1f);
                // Runs only after the fade finishes, so the action sees the slider already hidden.
                progressView.triggerAction();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                view.setAlpha(1f);
                setViewsAlpha(1f);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }
}
