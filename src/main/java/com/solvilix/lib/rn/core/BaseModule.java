package com.solvilix.lib.rn.core;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Base of the app's native modules, built by ModuleReactPackage from the package's emitter;
 * onDestroy runs when the React instance goes away.
 */
public abstract class BaseModule extends ReactContextBaseJavaModule {

    public BaseModule(EventEmitter eventEmitter) {
        super((ReactApplicationContext) eventEmitter.getReactContext());
    }

    @Override
    public void onCatalystInstanceDestroy() {
        onDestroy();
    }

    protected void onDestroy() {
    }
}
