/*
 * Binds the FeedbackSdk interface to a new FeedbackSdkImpl in the given component registry.
 */
package com.solvilix.biz.feedback;

import android.support.annotation.NonNull;

import com.solvilix.bay.lib.core.ComponentRegistry;
import com.solvilix.biz.feedback.sdk.FeedbackSdk;

public class FeedbackModule {

    public void register(@NonNull ComponentRegistry registry) {
        registry.register(FeedbackSdk.class, new FeedbackSdkImpl());
    }
}
