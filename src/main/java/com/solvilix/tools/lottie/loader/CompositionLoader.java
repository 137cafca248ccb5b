/*
 * Abstracts how a Lottie composition is obtained; load reports the result through the given
 * listener.
 */
package com.solvilix.tools.lottie.loader;

import android.content.Context;

import com.solvilix.tools.lottie.listener.CompositionListener;

public interface CompositionLoader {
    void load(Context context, CompositionListener listener);
}
