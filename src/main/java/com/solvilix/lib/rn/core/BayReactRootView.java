package com.solvilix.lib.rn.core;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;

import com.facebook.react.ReactRootView;
import com.solvilix.lib.rn.ReactManager;

/**
 * The root view that shows one React Native module of a {@link ReactManager}'s instance (the home
 * tabs, the full-screen React activities).
 */
public class BayReactRootView extends ReactRootView {

    public BayReactRootView(Context context) {
        super(context);
    }

    public BayReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Where React Native's native libraries are missing (an ABI the APK ships none for), the page
     * stays empty instead of taking the screen down.
     */
    public void startReactApp(ReactManager manager, String moduleName, @Nullable Bundle initialProps) {
        try {
            startReactApplication(manager.getInstanceManager(), moduleName, initialProps);
        } catch (UnsatisfiedLinkError e) {
            Log.w("BayReactRootView", "React Native is not available: " + e.getMessage());
        }
    }
}
