/*
 * Registers a new LiveRoomServiceImpl as the LiveService in the given registry, or returns without
 * registering when passed null.
 */
package com.solvilix.biz.live;

import android.support.annotation.NonNull;

import com.solvilix.bay.lib.core.ComponentRegistry;
import com.solvilix.biz.live.sdk.LiveService;

public class LiveModule {

    public void register(@NonNull ComponentRegistry registry) {
        if (registry == null) {
            return;
        }
        registry.register(LiveService.class, new LiveRoomServiceImpl());
    }
}
