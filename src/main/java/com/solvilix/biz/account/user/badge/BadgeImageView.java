/*
 * Plays a one-shot fade-and-grow on a badge image and reports the end to an optional callback,
 * which can be set before or during the run.
 */
package com.solvilix.biz.account.user.badge;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A badge's picture that can play its unlock: it fades out and then tells the callback.
 */
public class BadgeImageView extends ImageView {

    public interface AnimationFinishCallback {
        void onAnimationFinish();
    }

    private AnimationFinishCallback callback;

    public BadgeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationFinishCallback(AnimationFinishCallback callback) {
        this.callback = callback;
    }

    public void playAnimation() {
        // Over 400 ms the view fades to alpha 0 while growing to 1.3 times its size, and nothing
        // here resets those values afterwards. The end action runs only when the animation ends
        // normally, not when it is cancelled, and it reads callback at that moment.
        animate().alpha(0f).scaleX(1.3f).scaleY(1.3f).setDuration(400).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAnimationFinish();
                }
            }
        }).start();
    }
}
