/*
 * Registers a new AskAnswerSdkImpl as the AskAnswerService in the given registry.
 */
package com.solvilix.biz.askanswer;

import android.support.annotation.NonNull;

import com.solvilix.bay.lib.core.ComponentRegistry;
import com.solvilix.biz.ask.answer.sdk.AskAnswerService;

public class AskAnswerRegistrar {

    public void register(@NonNull ComponentRegistry registry) {
        // A null registry is skipped silently despite @NonNull.
        if (registry != null) {
            AskAnswerService gs = new AskAnswerSdkImpl();
            registry.register(AskAnswerService.class, gs);
        }
    }
}
