/*
 * Registers one stateless GroupServiceImpl under GroupService; a null registry is skipped without
 * error despite the @NonNull annotation.
 */
package com.solvilix.biz;

import android.support.annotation.NonNull;

import com.solvilix.bay.lib.core.ComponentRegistry;
import com.solvilix.biz.group.sdk.GroupService;

public class GroupServiceModule {
    
    public void registerServices(@NonNull ComponentRegistry registry) {
        if (registry != null) {
            registry.register(GroupService.class, new GroupServiceImpl());
        }
    }
}
