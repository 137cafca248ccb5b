/*
 * Registers a single new CheckinServiceImpl as the CheckinSdk implementation in the given
 * component registry.
 */
package com.solvilix.biz.checkin;

import android.support.annotation.NonNull;

import com.solvilix.bay.lib.core.ComponentRegistry;
import com.solvilix.biz.checkin.sdk.CheckinSdk;

/**
 * 任务功能 sdk 的注册器
 *
 */

public class CheckinServiceRegistrar {

    /**
     * 注册任务功能 sdk 实现
     */
    public void registerServices(@NonNull ComponentRegistry registry) {
        // A null registry is skipped silently despite the NonNull annotation, so no exception
        // reaches the caller.
        if (registry != null) {
            registry.register(CheckinSdk.class, new CheckinServiceImpl());
        }
    }
}
