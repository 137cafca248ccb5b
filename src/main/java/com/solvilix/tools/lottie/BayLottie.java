/*
 * Plays a Lottie animation on a LottieAnimationView or, for any other view, on a LottieDrawable
 * that it creates and attaches to the view. play loads a composition through the builder's loader.
 * Once it arrives, the config's speed, scale, loop and start progress are applied to whichever
 * target exists, fresh animator and update listeners replace earlier ones, and playback starts.
 * The update listener cancels playback when the animated fraction reaches config.endProgress and
 * forwards events to the caller's AnimationListener. pause and resume move the shared status
 * between PAUSE and PLAYING.
 */
package com.solvilix.tools.lottie;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.solvilix.tools.lottie.config.LottieConfig;
import com.solvilix.tools.lottie.listener.CompositionListener;
import com.solvilix.tools.lottie.loader.CompositionLoader;
import com.solvilix.tools.lottie.loader.StringCompositionLoader;

public class BayLottie {
    private Context context;
    private AnimationListener listener;
    /**
     * Set only when the view is a LottieAnimationView; otherwise drawable is set instead, so
     * exactly one of the two is non-null.
     */
    private LottieAnimationView lottieView;
    private LottieDrawable drawable;
    private String assetsFolder;
    private LottieConfig config;
    private CompositionLoader loader;
    private View view;
    /**
     * Starts at STOP. play sets it to PLAYING before loading, reaching endProgress sets it to
     * STOP, and pause and resume switch it between PAUSE and PLAYING.
     */
    private Status status = Status.STOP;
    /**
     * Kept so that the listeners added by an earlier applyComposition can be removed before new
     * ones are added, which keeps repeated play calls from stacking listeners.
     */
    private Animator.AnimatorListener viewAnimatorListener;
    private ValueAnimator.AnimatorUpdateListener viewUpdateListener;

    /**
     * config and loader are used later without null checks, so the builder must have both set
     * before play is called.
     */
    public BayLottie(Builder builder) {
        this.context = builder.context;
        this.assetsFolder = builder.assetsFolder;
        this.view = builder.view;
        this.loader = builder.loader;
        this.config = builder.config;
        if (view instanceof LottieAnimationView) {
            lottieView = LottieAnimationView.class.cast(view);
        } else {
            this.drawable = new LottieDrawable();
        }
    }

    public BayLottie play() {
        // Status becomes PLAYING at once, before the composition has loaded, so getStatus can
        // report PLAYING while nothing is drawn yet.
        this.status = Status.PLAYING;
        loader.load(context, new CompositionListener() {
            @Override
            public void onLoaded(LottieComposition composition) {
                // Runs only when the loader calls back, which can be after play has returned.
                applyComposition(composition, view);
            }
        });
        return this;
    }

    private void applyComposition(LottieComposition composition, View view) {
        if (lottieView != null) {
            lottieView.setComposition(composition);
            lottieView.setImageAssetsFolder(assetsFolder);
            lottieView.setSpeed(config.speed);
            lottieView.setScale(config.scale);
            lottieView.loop(config.loop);
            // Playback starts from config.startProgress rather than from 0.
            lottieView.setProgress(config.startProgress);
            if (viewAnimatorListener != null) lottieView.removeAnimatorListener(viewAnimatorListener);
            if (viewUpdateListener != null) lottieView.removeUpdateListener(viewUpdateListener);
            viewAnimatorListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (listener != null) {
                        listener.onEnd(animation);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    if (listener != null) {
                        listener.onStart(animation);
                    }
                }
            };
            lottieView.addAnimatorListener(viewAnimatorListener);
            viewUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animated fraction runs from 0 to 1, so with endProgress 0.5 playback is
                    // cancelled on the first frame at or past halfway, and with the default of 1
                    // only on the last frame; the listener still gets onUpdate for that frame.
                    if (animation.getAnimatedFraction() >= config.endProgress) {
                        lottieView.cancelAnimation();
                        status = Status.STOP;
                    }
                    if (listener != null) {
                        listener.onUpdate(animation);
                    }
                }
            };
            lottieView.addAnimatorUpdateListener(viewUpdateListener);
            lottieView.playAnimation();
        }
        if (drawable != null) {
            drawable.setComposition(composition);
            drawable.setImagesAssetsFolder(assetsFolder);
            drawable.setSpeed(config.speed);
            // The drawable is scaled to fit the view but never above config.scale: a 200x100
            // composition in a 100x100 view gives computeScale 0.5, so a config scale of 1 becomes
            // 0.5.
            drawable.setScale(Math.min(computeScale(composition, view), config.scale));
            drawable.loop(config.loop);
            drawable.setProgress(config.startProgress);
            // An ImageView shows the drawable as its image; any other view gets it as its
            // background.
            if (view instanceof ImageView) {
                ImageView.class.cast(view).setImageDrawable(drawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }
            // Removal uses the listeners from the previous call, so after repeated plays the
            // drawable holds one listener of each kind.
            if (viewAnimatorListener != null) drawable.removeAnimatorListener(viewAnimatorListener);
            if (viewUpdateListener != null) drawable.removeAnimatorUpdateListener(viewUpdateListener);
            viewUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (animation.getAnimatedFraction() >= config.endProgress) {
                        drawable.cancelAnimation();
                        status = Status.STOP;
                    }
                    if (listener != null) {
                        listener.onUpdate(animation);
                    }
                }
            };
            drawable.addAnimatorUpdateListener(viewUpdateListener);
            viewAnimatorListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (listener != null) {
                        listener.onStart(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null) {
                        listener.onEnd(animation);
                    }
                }
            };
            drawable.addAnimatorListener(viewAnimatorListener);
            drawable.playAnimation();
        }
    }

    /**
     * Returns the largest uniform factor that fits the composition inside the view's measured
     * size, so the result depends on the view having been measured before the composition arrives.
     */
    private float computeScale(LottieComposition composition, View view) {
        float compositionWidth = composition.getBounds().width();
        float compositionHeight = composition.getBounds().height();
        float drawableWidth = view.getMeasuredWidth();
        float drawableHeight = view.getMeasuredHeight();
        float widthScale = drawableWidth / compositionWidth;
        float heightScale = drawableHeight / compositionHeight;
        return Math.min(widthScale, heightScale);
    }

    /**
     * Has an effect only while the target is animating; otherwise status is left unchanged.
     */
    public void pause() {
        if (lottieView == null && drawable == null) return;
        if (lottieView != null) {
            if (lottieView.isAnimating()) {
                lottieView.pauseAnimation();
                status = Status.PAUSE;
            }
        }
        if (drawable != null) {
            if (drawable.isAnimating()) {
                // The drawable is cancelled and then given back its saved progress, so it keeps
                // the paused frame and resume continues from there.
                float progress = drawable.getProgress();
                drawable.cancelAnimation();
                drawable.setProgress(progress);
                status = Status.PAUSE;
            }
        }
    }

    public void resume() {
        // Acts only from PAUSE; when the progress sits exactly at endProgress, it is rewound to
        // startProgress before resuming.
        if (drawable != null && getStatus() == Status.PAUSE) {
            if (drawable.getProgress() == config.endProgress) {
                drawable.setProgress(config.startProgress);
            }
            drawable.resumeAnimation();
            status = Status.PLAYING;
        }
        // Only one of drawable and lottieView is non-null, so at most one of these two blocks
        // runs.
        if (lottieView != null && getStatus() == Status.PAUSE) {
            if (lottieView.getProgress() == config.endProgress) {
                lottieView.setProgress(config.startProgress);
            }
            lottieView.resumeAnimation();
            status = Status.PLAYING;
        }
    }

    /**
     * The listener is read on each callback, so it can be set or replaced after play.
     */
    public BayLottie setListener(AnimationListener listener) {
        this.listener = listener;
        return this;
    }

    public Status getStatus() {
        return status;
    }

    public enum Status {
        PAUSE,
        PLAYING,
        STOP
    }

    /**
     * Receives start, per-frame update and end events from whichever target is playing.
     */
    public interface AnimationListener {
        void onStart(Animator animation);

        void onUpdate(ValueAnimator animation);

        void onEnd(Animator animation);
    }

    public static class Builder {
        private Context context;
        private CompositionLoader loader;
        private String assetsFolder;
        private LottieConfig config;
        private View view;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * An empty source leaves any earlier loader in place; the source is read as an asset file
         * name by StringCompositionLoader.
         */
        public Builder setSource(String lottieSource) {
            if (lottieSource.isEmpty()) return this;
            loader = new StringCompositionLoader(lottieSource);
            return this;
        }

        public Builder setAssetsFolder(String assetsFolder) {
            this.assetsFolder = assetsFolder;
            return this;
        }

        public Builder setConfig(LottieConfig config) {
            this.config = config;
            return this;
        }

        /**
         * Whether this view is a LottieAnimationView decides, in the constructor, which playback
         * path is used.
         */
        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public BayLottie build() {
            return new BayLottie(this);
        }
    }
}
