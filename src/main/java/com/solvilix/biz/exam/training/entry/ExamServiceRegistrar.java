/*
 * Registers an ExamIntentProvider under IntentFactory in the given ComponentRegistry; a null
 * registry is ignored.
 */
package com.solvilix.biz.exam.training.entry;

import android.support.annotation.NonNull;

import com.solvilix.bay.lib.core.ComponentRegistry;
import com.solvilix.biz.exam.training.sdk.IntentFactory;

/**
 * 注册考试主页意图提供类
 *
 */
public class ExamServiceRegistrar {

    public void register(@NonNull ComponentRegistry registry) {
        if(registry!=null) {
            registry.register(IntentFactory.class, new ExamIntentProvider());
        }
    }

}
