/*
 * Answers JavaScript's night-mode query by invoking the given callback once with the current
 * result of NightModeUtils.isNightMode.
 */
package com.solvilix.base.react;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.solvilix.biz.common.utils.NightModeUtils;
import com.solvilix.lib.rn.core.BaseModule;
import com.solvilix.lib.rn.core.EventEmitter;

public class ThemeModule extends BaseModule {

    public ThemeModule(EventEmitter reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ThemeModule";
    }
    @ReactMethod
    public void isNightMode(Callback callback) {
        // The value is read at each call, so JavaScript sees any change since the last query.
        callback.invoke(NightModeUtils.isNightMode());
    }
}
