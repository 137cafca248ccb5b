/*
 * Registers one SharingServiceImpl instance under SharingService, so any registry lookup by that
 * interface returns it.
 */
package com.solvilix.bay.biz.sharing;

import android.support.annotation.NonNull;

import com.solvilix.bay.lib.core.ComponentRegistry;
import com.solvilix.biz.sharing.sdk.SharingService;

public class SharingRegistrar {

    public void register(@NonNull ComponentRegistry registry) {
        registry.register(SharingService.class, new SharingServiceImpl());
    }
}
