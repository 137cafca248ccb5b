/*
 * Registers a MessageIntentRouter as the MessageSdk implementation in the given ComponentRegistry;
 * a null registry is skipped.
 */
package com.solvilix.biz.message;

import android.support.annotation.NonNull;

import com.solvilix.bay.lib.core.ComponentRegistry;
import com.solvilix.biz.message.sdk.MessageSdk;

/**
 *
 * 注册消息模块界面入口
 */
public class MessageRouterRegistrar {

    public void registerRouter(@NonNull ComponentRegistry registry) {
        if (registry != null) {
            registry.register(MessageSdk.class, new MessageIntentRouter());
        }
    }

}
