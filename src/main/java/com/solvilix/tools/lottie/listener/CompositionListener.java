/*
 * Callback through which a CompositionLoader hands a loaded composition back to its caller.
 */
package com.solvilix.tools.lottie.listener;

import com.airbnb.lottie.LottieComposition;

public interface CompositionListener {
    void onLoaded(LottieComposition composition);
}
