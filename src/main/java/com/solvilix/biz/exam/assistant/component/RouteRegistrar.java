/*
 * Registers this module's ExamDetailIntentFactory implementation in a ComponentRegistry, keyed by
 * the interface type.
 */
package com.solvilix.biz.exam.assistant.component;

import android.support.annotation.NonNull;

import com.solvilix.bay.lib.core.ComponentRegistry;
import com.solvilix.biz.exam.assistant.service.ExamDetailIntentFactory;

public class RouteRegistrar {

    public void register(@NonNull ComponentRegistry registry) {
        // A null registry is skipped silently despite the @NonNull annotation, so nothing gets
        // registered.
        if (registry != null) {
            registry.register(ExamDetailIntentFactory.class, new ExamDetailIntentFactoryImpl());
        }

    }

}
