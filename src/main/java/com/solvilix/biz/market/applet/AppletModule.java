/*
 * Registers one AppletServiceImpl instance as the AppletService implementation in the given
 * ComponentRegistry. The null check means nothing is registered if null is passed.
 */
package com.solvilix.biz.market.applet;

import android.support.annotation.NonNull;

import com.solvilix.bay.lib.core.ComponentRegistry;
import com.solvilix.biz.market.applet.sdk.AppletService;

/**
 * 插件相关的外围接口
 *
 */

public class AppletModule {

    public void registerServices(@NonNull ComponentRegistry registry) {
        if (registry != null) {
            registry.register(AppletService.class, new AppletServiceImpl());
        }
    }
}
