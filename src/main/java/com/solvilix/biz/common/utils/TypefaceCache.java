/*
 * Caches typefaces loaded from assets/fonts/<name>, keyed by font name and held through weak
 * references. A typeface is reused while anything holds it and is loaded from assets again once it
 * has been collected.
 */
package com.solvilix.biz.common.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class TypefaceCache {

    private static Map<String, WeakReference<Typeface>> typefaces = new HashMap<>();

    public static Typeface getTypeface(Context context, String fontName) {
        WeakReference<Typeface> tf = typefaces.get(fontName);

        Typeface result;
        if (tf != null && tf.get() != null) {
            result = tf.get();
        } else {
            result = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
            tf = new WeakReference<>(result);
            // Replaces any cleared entry for the same name.
            typefaces.put(fontName, tf);
        }

        return result;
    }
}
