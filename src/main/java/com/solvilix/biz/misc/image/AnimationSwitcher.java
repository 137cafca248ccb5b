/*
 * Swaps one ImageView between a frame animation and a still drawable. Both drawables are loaded
 * once in the constructor and reused on every switch. setTarget must be called first, since both
 * switch methods do nothing while the target is null.
 */
package com.solvilix.biz.misc.image;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

public class AnimationSwitcher {
    private Drawable staticDrawable;
    private AnimationDrawable animationDrawable;
    private ImageView target;

    public AnimationSwitcher(Context context, @DrawableRes int animationRes, @DrawableRes int staticRes) {
        staticDrawable = ContextCompat.getDrawable(context, staticRes);
        // The cast requires animationRes to resolve to an AnimationDrawable; any other drawable
        // makes construction throw ClassCastException.
        animationDrawable = (AnimationDrawable) ContextCompat.getDrawable(context, animationRes);
    }

    public void setTarget(ImageView target) {
        this.target = target;
    }

    public void startAnimation() {
        if (target != null) {
            Drawable current = target.getDrawable();
            // Any animation the view currently shows is stopped before it is replaced, so it does
            // not keep running once swapped out.
            if (current instanceof AnimationDrawable) {
                ((AnimationDrawable) current).stop();
            }
            target.setImageDrawable(animationDrawable);
            animationDrawable.start();
        }
    }

    public void showStaticImage() {
        if (target != null) {
            Drawable current = target.getDrawable();
            if (current instanceof AnimationDrawable) {
                ((AnimationDrawable) current).stop();
            }
            target.setImageDrawable(staticDrawable);
        }
    }
}
