/*
 * Sends named events to JavaScript through React's device event emitter module. ModuleReactPackage
 * shares one instance among all the modules it creates.
 */
package com.solvilix.lib.rn.core;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class EventEmitter {

    private ReactContext reactContext;

    public EventEmitter(ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    /**
     * The emitter module is fetched from the context on every call, and eventData is passed on
     * unchanged.
     */
    public void emit(String eventName, Object eventData) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, eventData);
    }

    public ReactContext getReactContext() {
        return reactContext;
    }

}
