/*
 * Tints drawables through DrawableCompat; tintColor wraps one color in a ColorStateList and passes
 * it to tint.
 */
package com.solvilix.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public class DrawableUtils {

    public static Drawable tint(Drawable drawable, ColorStateList color) {
        try {
            // mutate() keeps the tint off other drawables that share the same state. On any
            // exception, including a null drawable, the input is returned untinted.
            Drawable tintedDrawable = DrawableCompat.wrap(drawable.mutate());
            DrawableCompat.setTintList(tintedDrawable, color);
            drawable = tintedDrawable;
        } catch (Exception e) {
            // ignore
        }
        return drawable;
    }

    public static Drawable tintColor(Drawable drawable, int color) {
        return tint(drawable, ColorStateList.valueOf(color));
    }

}
