/*
 * Loads a Lottie composition from a file in the app's assets, named by the path given at
 * construction, and forwards the result to a CompositionListener.
 */
package com.solvilix.tools.lottie.loader;

import android.content.Context;
import android.support.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.solvilix.tools.lottie.listener.CompositionListener;

public class StringCompositionLoader implements CompositionLoader {
    private String path;

    public StringCompositionLoader(String path) {
        this.path = path;
    }

    @Override
    public void load(Context context, final CompositionListener listener) {
        // Loading happens asynchronously; the composition can be null, as its annotation marks,
        // and is passed on as is, while a null listener means the result is dropped.
        LottieComposition.Factory.fromAssetFileName(context, path, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                if (listener != null) {
                    listener.onLoaded(composition);
                }
            }
        });
    }
}
