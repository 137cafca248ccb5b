/*
 * Registers a new LearningQuotaService as the GroupEntryProvider, and silently skips a null
 * registry despite the @NonNull annotation.
 */
package com.solvilix.words.service;

import android.support.annotation.NonNull;

import com.solvilix.bay.lib.core.ComponentRegistry;
import com.solvilix.biz.launcher.GroupEntryProvider;

public class WordsServiceRegistrar {

    public void register(@NonNull ComponentRegistry registry) {
        if (registry != null) {
            registry.register(GroupEntryProvider.class, new LearningQuotaService());
        }
    }
}
